/*
 * Answers a POST by passing the value and mode request parameters to the display-config bean's
 * export method and writing whatever it returns to the response.
 */
package com.syberel.dcframework.server;

import com.syberel.dcframework.server.bo.DisplayConfigBO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class DCDataServlet
 */
@WebServlet("/DCDataServlet")
public class DCDataServlet extends HttpServlet {
	@EJB
	DisplayConfigBO displayConfigBO;
	private static final Logger LOGGER = Logger.getLogger((DCDataServlet.class
			.getName()));

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {
			String value = request.getParameter("value");
			// Without a value parameter nothing is written, so the client receives an empty body.
			if (value == null)
				return;
			response.getWriter().print(displayConfigBO.callExportToReport(value, request.getParameter("mode")));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString(), e);
		}
	}
}
