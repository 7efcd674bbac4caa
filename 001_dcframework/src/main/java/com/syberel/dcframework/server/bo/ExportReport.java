/*
 * Builds an HTML report from a JSON request and writes it as "Report.<exportType>" into a fixed
 * directory chosen by OSValidator. exportData assembles a styled page with an optional logo,
 * title, date range and extra header fields, then appends the caller's HTML body.
 * generateReportFile deletes older report files, renders PDF through iText XMLWorker or writes the
 * HTML text as is, and returns the file's absolute path. The fields carry state across calls on
 * one instance.
 */
package com.syberel.dcframework.server.bo;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public class ExportReport {

	/**
	 * exportString is rebuilt on each call, but exportType keeps its previous value when a request
	 * omits it; it is null on first use.
	 */
	StringBuffer exportString = null;
	String exportType = null;
	String reportName = null;
	String logoUrl = null;

	/**
	 * Returns the written file path, "failed" if writing failed, or null when reportData is null
	 * or parsing throws.
	 */
	public String exportData(String reportData) {

		String result = null;

		exportString = new StringBuffer();
		try {
			if (reportData != null) {
				JSONObject obj = new JSONObject(reportData);

				exportString.append(
						"<html><head><title>Report Downloading</title> <meta http-equiv='Content-Type' content='text/html; charset=UTF-8'/></head><style>"
								+ "table {" + "border-collapse: collapse;" + "width: 100% ;" + "font-size: 11px;"
								+ "}" + "th {" + "background-color: #CCCCCC " + "}" + "td {"
								+ "background-color: white;" + "}" + "th, td {" + "text-align: left;" + "padding: 8px;"
								+ "border: 1px solid black;" + "}" + "tr:nth-child(even){"
								+ "background-color: #f2f2f2 !important" + "}" + "</style>"
								+ "<body style='font-family: KacstOffice,tahoma,arial,verdana,sans-serif ;font-size: 11px  !important'>");

				// headerDesignData is a string holding JSON object text, so it is parsed a second
				// time.
				if (obj.has("headerDesignData")) {
					String headerString = obj.getString("headerDesignData");
					JSONObject object = new JSONObject(headerString);

					// The iterator covers every key, so the loop below must skip the four keys
					// already placed.
					Iterator<String> headerKeys = object.keys();
					int i = 0;
					if (object.has("Logo Url")) {
						logoUrl = object.getString("Logo Url");
						exportString
								.append("<table width='100%' border='0'><tr><td align='left' valign='top'><img src='"
										+ logoUrl + "' width='208' height='94'></img></td>" + "</tr></table>");

					} else {
						logoUrl = "";
					}

					if (object.has("Report Name")) {
						reportName = object.getString("Report Name");
					} else {
						reportName = "";
					}

					exportString.append(
							"<table cellspacing='5' cellpadding='5' width='100%''><tr>"
									+ "<td colspan='3'><center><h3><b><u>" + reportName + "</u></b></h3></center></td>"
									+ "</tr><tr>");

					if (object.has("From Date")) {
						exportString.append("<td>").append("From Date").append(" : ")
								.append(object.getString("From Date")).append("</td>");
					}

					if (object.has("To Date")) {
						exportString.append("<td>").append("To Date").append(" : ")
								.append(object.getString("To Date")).append("</td>");
					}
					exportString.append("</tr><tr>");

					// Remaining header fields, three per row
					while (headerKeys.hasNext()) {

						String key = headerKeys.next();
						if (!key.equalsIgnoreCase("From Date") && !key.equalsIgnoreCase("To Date")
								&& !key.equalsIgnoreCase("Report Name") && !key.equalsIgnoreCase("Logo Url")) {

							exportString.append("<td>").append(key).append(" : ").append(object.getString(key))
									.append("</td>");
							i++;
						}
						// i counts cells in the current row. Example: four extra keys produce one
						// row of three cells and then a row of one.
						if (i == 3) {
							exportString.append("</tr><tr>");
							i = 0;
						}

					}
					exportString.append("</tr></table>");

				}

				if (obj.has("reportContentData")) {

					exportString.append(obj.getString("reportContentData"));
				}

				exportString.append("</body></html>");

				if (obj.has("exportType")) {
					exportType = obj.getString("exportType");
				}

				// The base name is fixed, so each export overwrites the same "Report.*" file.
				result = generateReportFile(exportString.toString(), "Report", exportType);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears earlier files named filename plus any extension from the OS-specific directory, then
	 * writes the new one.
	 */
	public String generateReportFile(String htmlString, String filename, String filetype) {
		String result = null;
		File f = null;
		if (OSValidator.isWindows()) {
			f = new File("C:\\Windows\\Temp\\");
		} else if (OSValidator.isUnix()) {
			f = new File("/home/ubuntu/imagesdirectory/");
		}

		try {
			if (!f.exists()) {
				f.mkdir();
				System.out.println("Directory Created");
			}

			else {

				System.out.println("Directory is not created");
			}
			File[] files = f.listFiles();

			for (File file : files) {

				// With filename "Report", both Report.pdf and Report.html are removed, leaving
				// only the newest export.
				if (file.getName().startsWith(filename + ".")) {
					file.delete();
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			String fileName = filename + "." + filetype;
			File reportFile = null;
			if (OSValidator.isWindows()) {
				reportFile = new File("C:\\Windows\\Temp\\" + fileName);
			} else if (OSValidator.isUnix()) {
				reportFile = new File("/home/ubuntu/imagesdirectory/" + fileName);
			}
			// The resolved file must sit directly in the chosen directory. A filetype containing
			// path segments such as "../x" resolves elsewhere and ends in "failed".
			if (!reportFile.getCanonicalFile().getParentFile().equals(f.getCanonicalFile())) {
				throw new IOException("Report file outside " + f);
			}
			if (filetype.equalsIgnoreCase("pdf")) {
				try (FileOutputStream pdfStream = new FileOutputStream(reportFile)) {
					Document document = new Document(PageSize.A4);
					PdfWriter writer = PdfWriter.getInstance(document, pdfStream);
					document.open();
					// The HTML is encoded and parsed as UTF-8 to match the meta charset declared
					// in the page head.
					InputStream is = new ByteArrayInputStream(htmlString.getBytes(StandardCharsets.UTF_8));
					XMLWorkerHelper.getInstance().parseXHtml(writer, document, is, Charset.forName("UTF-8"));
					document.close();
					System.out.println("Done");
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			} else {
				// Any type other than pdf, such as "html" or "xls", receives the HTML text
				// unchanged in UTF-8.
				Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(reportFile), "UTF-8"));
				out.write(htmlString);
				out.flush();
				out.close();
			}

			result = reportFile.getAbsolutePath();
		} catch (Exception e) {
			// A literal "failed" lets callers tell a write failure apart from exportData's null.
			result = "failed";
		}
		return result;
	}
}
