/*
 * Integration tests of report export through DCDataServlet. It takes a JSON value with a header
 * object, an export type and HTML content, and answers either the path of the written file or
 * failed.
 */
package com.syberel.dcframework.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ExportIT {

	private static String report(String exportType) {
		String header = new JSONObject().put("Report Name", "Fleet Report").put("From Date", "2026-01-01")
				.put("Vehicle", "KA-01").put("Driver", "Ravi").toString();
		return new JSONObject().put("headerDesignData", header).put("exportType", exportType)
				.put("reportContentData", "<table><tr><th>Trip</th></tr><tr><td>Depot to Port</td></tr></table>").toString();
	}

	@Test
	void pdfReportIsWritten() throws Exception {
		Path file = Path.of(Requests.post("DCDataServlet", "value", report("pdf")));
		assertEquals("Report.pdf", file.getFileName().toString());
		// ISO-8859-1 maps each byte to one character, so the binary PDF decodes without loss
		// before the %PDF check.
		assertTrue(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
	}

	@Test
	void pdfReportWithoutPagesFails() throws Exception {
		assertEquals("failed", Requests.post("DCDataServlet", "value", new JSONObject().put("exportType", "pdf").toString()));
	}

	@Test
	void exportKeepsTheOtherFilesOfItsFolder() throws Exception {
		// A file placed in the folder beforehand must still exist after an export.
		Path logo = Files.createDirectories(Path.of("/home/ubuntu/imagesdirectory")).resolve("logo.png");
		Files.writeString(logo, "logo");
		Requests.post("DCDataServlet", "value", report("html"));
		assertTrue(Files.exists(logo));
	}

	@Test
	void htmlReportIsWrittenFromAnEncodedValue() throws Exception {
		// Encoded here and again by the form, so the servlet receives URL-encoded text that mode
		// javascript has to decode. The check looks for header pairs written as Key : Value.
		String value = URLEncoder.encode(report("html"), StandardCharsets.UTF_8);
		String html = Files.readString(Path.of(Requests.post("DCDataServlet", "value", value, "mode", "javascript")));
		assertTrue(html.contains("Fleet Report") && html.contains("Driver : Ravi") && html.contains("<td>Depot to Port</td>"), html);
	}
}
