/*
 * Base for JSON dispatch servlets: it sets the content type to application/json, then hands a
 * POST's json parameter and the response writer to the subclass's dispatchServletRequest.
 */
package com.syberel.dcframework.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

public abstract class DispatchServlet extends HttpServlet {

	private Logger LOGGER = Logger.getLogger("DispatchServlet");

    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType("application/json");
        PrintWriter out = response.getWriter();
        try {
            String json = request.getParameter("json");
            // A missing json parameter returns early with an empty body.
            if(json == null)
                return;
            dispatchServletRequest(json, out );
        }catch(JSONException e) {
            LOGGER.log(Level.SEVERE, "Exception in DispatchServlet", e);
        }
        out.close();
    }

    protected abstract void dispatchServletRequest(String json, PrintWriter w) throws JSONException;

}
