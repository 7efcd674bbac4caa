/*
 * Passes the value request parameter of a POST to the dynamic-where bean's toExecute method and
 * prints the returned text on its own line.
 */
package com.syberel.dcframework.server;

import com.syberel.dcframework.server.bo.DynamicWhereBO;

import java.io.IOException;
import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class DynamicWhereServlet
 */
@WebServlet("/DynamicWhereServlet")
public class DynamicWhereServlet extends HttpServlet {

	@EJB
	DynamicWhereBO dynamicWhereBO;
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		PrintWriter out = response.getWriter();

		try {
			// A missing value parameter is passed on as null; no check is made here.
			String value = request.getParameter("value");
			String jsondata = dynamicWhereBO.toExecute(value);
			out.println(jsondata);
		} catch (Exception e) {
			// Failures go only to standard output, and the response body stays empty.
			System.out.println("DynamicWhereServlet " + e);
		}
	}

}
