/*
 * Serves design data from the display-config bean for both GET and POST. It returns plain JSON or,
 * when mode is javascript, a JSONP-style call that wraps the JSON in the requested callback
 * function.
 */
package com.syberel.dcframework.server;

import com.syberel.dcframework.server.bo.DisplayConfigBO;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class DCDesignDataServlet
 */
@WebServlet("/DCDesignDataServlet")
public class DCDesignDataServlet extends HttpServlet {
	
	@EJB
	DisplayConfigBO displayConfigBO;
	
	/**
	 * Records are logged under DCDataServlet's class name, the same logger name that servlet uses.
	 */
	private static final Logger LOGGER = Logger.getLogger((DCDataServlet.class
            .getName()));
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Set before getWriter so the writer encodes the output as UTF-8.
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		try {
			String callBackJavaScripMethodName = request
					.getParameter("callback");
			// Keep only characters valid in a JavaScript function reference
			if (callBackJavaScripMethodName != null) {
				// For example, a callback of cb();x becomes cbx, since parentheses and semicolons
				// are removed while letters, digits, underscores, dollar signs and dots stay.
				callBackJavaScripMethodName = callBackJavaScripMethodName
						.replaceAll("[^\\w$.]", "");
			}
			String value = request.getParameter("value");
			String mode = request.getParameter("mode");
			if (mode != null && mode.equalsIgnoreCase("javascript")) {
				
				String jsondata = displayConfigBO.getDesignData(value, mode);
				// If no callback was sent, String.valueOf turns the null into the text null,
				// giving output of the form null(data);.
				String jsonPoutput = new StringBuilder(
						String.valueOf(callBackJavaScripMethodName))
						.append("(").append(jsondata).append(");").toString();
				out.println(jsonPoutput);
			} else{
				String jsondata = displayConfigBO.getDesignData(value, mode);
				out.println(jsondata);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString(), e);
		}
	}
}
