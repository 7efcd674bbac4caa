/*
 * Handles read requests mapped at /DataReadServlet by parsing the JSON text from the base servlet
 * for the Action in its Data entries' Header. That action picks one method on either the
 * common-util bean or the display-screen bean, and the returned text is printed as the response.
 */
package com.syberel.dcframework.server;

import com.syberel.dcframework.server.bo.CommonutilServiceBOBean;
import com.syberel.dcframework.server.bo.DispalyConfigScreenBO;

import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.annotation.WebServlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class ReadDispatchServlet
 */
@WebServlet("/DataReadServlet")
public class ReadDispatchServlet extends DispatchServlet {
	private static final long serialVersionUID = 1L;
	@EJB
	DispalyConfigScreenBO dispalyConfigScreenBO;
	
	@EJB
	CommonutilServiceBOBean commonutilServiceBOBean;
	
	@Override
	protected void dispatchServletRequest(String dataJson, PrintWriter out) throws JSONException {
		String action = null;
		JSONObject jsonObject = new JSONObject(dataJson);
		JSONArray datJson = jsonObject.getJSONArray("Data");
		// Each element overwrites action, so the last Header wins. An empty Data array leaves
		// action null, and nothing is written.
		for(int i=0;i<datJson.length();i++)
		{
			 JSONObject dataJsonObject = (JSONObject) datJson.get(i);
			 action = dataJsonObject.getJSONObject("Header").getString("Action");
		}
		if (action == null || "".equals(action)) 
			return;
		// Action names are matched case-sensitively, so commongrid would fall through every branch
		// and produce no output.
		if("commonGrid".equals(action)){
			// Get data for the common grid
			String output = commonutilServiceBOBean.getCommonGrids(dataJson);
			out.print(output);
		}else if("performRead".equals(action)){
			// Get display screen data
			String output = dispalyConfigScreenBO.performRead(dataJson);
			out.print(output);
		} else if ("jndiNames".equals(action)) {
			// Get Jndi names
			String output = commonutilServiceBOBean.getJndiNames();
			out.print(output);
			System.out.println("jndi names in servlet = " + output);
		} else if ("queryNames".equals(action)) {
			// Get all query alias names
			String output = commonutilServiceBOBean.getQueryAliasNames(dataJson);
			out.print(output);
		}		
	}

}
