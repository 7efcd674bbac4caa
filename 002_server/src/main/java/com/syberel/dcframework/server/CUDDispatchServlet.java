/*
 * Handles create, update and delete requests by parsing the JSON text passed in by the base
 * servlet. The Header of its Data entries supplies an Action and an Entity. The first matching
 * branch hands the whole original text to one method of the injected display-screen bean and
 * prints what it returns.
 */
package com.syberel.dcframework.server;

import com.syberel.dcframework.server.bo.DispalyConfigScreenBO;

import java.io.PrintWriter;

import javax.ejb.EJB;
import javax.servlet.annotation.WebServlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class CUDDispatchServlet
 */
@WebServlet("/DispatchServlet")
public class CUDDispatchServlet extends DispatchServlet {

	/**
	 * Container-injected bean that every branch below calls with the full, unparsed request text.
	 */
	@EJB
	DispalyConfigScreenBO displayScreenBo;

	private static final long serialVersionUID = 1L;

	@Override
	protected void dispatchServletRequest(String dataJson, PrintWriter out)
			throws JSONException {
		String action = null, entity = null;
		JSONObject jsonObject = new JSONObject(dataJson);
		JSONArray datJson = jsonObject.getJSONArray("Data");
		// Each pass overwrites action and entity, so only the last element's Header decides the
		// route. An empty Data array leaves both null and ends the call with no output.
		for(int i=0;i<datJson.length();i++)
		{
			 JSONObject dataJsonObject = (JSONObject) datJson.get(i);
			 action = dataJsonObject.getJSONObject("Header").getString("Action");
			 entity = dataJsonObject.getJSONObject("Header").getString("Entity");

		}
		if (action == null || "".equals(action)) 
			return;
		// Entity checks come before the action checks, so a request with Entity DsHdr and Action
		// gridViewChart goes to performCUD.
		if("DsHdr".equalsIgnoreCase(entity))
		{
			// Display screen
			System.out.println("DSHDR CALLING");
			String output = displayScreenBo.performCUD(dataJson);
			out.print(output);
		}else if("QueryHdr".equalsIgnoreCase(entity)){
			System.out.println("QUERYHDR CALLING");
			String output = displayScreenBo.performCUD(dataJson);
			out.print(output);
		}else if("queryColumnNames".equalsIgnoreCase(action)){
			String output = displayScreenBo.getQueryColumnnames(dataJson);
			out.print(output);
		}else if("DisplayConfig".equalsIgnoreCase(entity)){
			// Display configuration save and update and delete
			String output = displayScreenBo.performCUD(dataJson);
			out.print(output);
		}else if("gridViewChart".equalsIgnoreCase(action)){
			//Report configuration
			String output = displayScreenBo.createDynamicReport(dataJson);
			out.print(output);
		}
	}

}
