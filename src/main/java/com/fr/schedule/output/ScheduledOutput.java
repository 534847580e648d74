/*
 * Holds a task's output settings and carries them in three forms: a table row through
 * OBJECT_MAPPER, JSON through createJSONConfig and analyzeJSON, and exported files through
 * writeFiles. The caller computes the report and passes the result to writeFiles with a folder and
 * a base name; writeFiles calls export once per chosen format, and each export adds its file to
 * one shared list only when it succeeds. Any of the three parts may be null: createJSONConfig
 * skips a null part, and writeFiles writes nothing without a format.
 */
package com.fr.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.WorkBookTemplate;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.WordExporter;
import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.IdFieldMapper;
import com.fr.schedule.dao.ObjectMapper;
import com.fr.schedule.dao.ValueFieldMapper;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Where and how a task's report goes when it has run: the folder of its FileRepository, the file
 * formats of its OutputFileFormat, and the mail of its EmailNotification.
 */
public class ScheduledOutput {
	public static final String TABLE_NAME = "fr_schedule_output";

	/**
	 * -1 until an id is given; equals compares it, so two outputs with different ids are never
	 * equal.
	 */
	private long id = -1;
	private FileRepository fileRepository;
	private OutputFileFormat outputFileFormat;
	private EmailNotification emailNotification;

	/**
	 * The repository is stored as its path text and the format as its int code. The notification
	 * is kept under emailId through an IdFieldMapper bound to EmailNotification.
	 */
	public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper(TABLE_NAME,
			new FieldMapper[]{
					new FieldMapper("id", Types.INTEGER, "id"),
					new ValueFieldMapper("fileRepository", Types.VARCHAR, "path") {
						// A null repository stays null both ways; any other is rebuilt from its
						// path alone with the String constructor.
						public Object field2Value(Object field) {
							return field == null ? null : ((FileRepository) field).getPath();
						}

						public Object value2Field(Object value) {
							return value == null ? null : new FileRepository((String) value);
						}
					},
					new ValueFieldMapper("outputFileFormat", Types.INTEGER, "format") {
						public Object field2Value(Object field) {
							return field == null ? null : new Integer(((OutputFileFormat) field).getFormat());
						}

						public Object value2Field(Object value) {
							// A null or non-numeric column gives no format, and writeFiles then
							// writes nothing; a value of 3, for example, becomes a new
							// OutputFileFormat with setFormat(3).
							if (!(value instanceof Number)) {
								return null;
							}
							OutputFileFormat format = new OutputFileFormat();
							format.setFormat(((Number) value).intValue());
							return format;
						}
					},
					new IdFieldMapper(EmailNotification.class, "emailNotification", Types.INTEGER, "emailId")
			});

	public ScheduledOutput() {
	}

	public ScheduledOutput(FileRepository fileRepository, OutputFileFormat outputFileFormat, EmailNotification emailNotification) {
		this.fileRepository = fileRepository;
		this.outputFileFormat = outputFileFormat;
		this.emailNotification = emailNotification;
	}

	/**
	 * The id is always written; each null part is left out, so analyzeJSON reads it back as
	 * absent.
	 */
	public JSONObject createJSONConfig() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", getId());
		if (fileRepository != null) {
			jo.put("fileRepository", fileRepository.createJSONConfig());
		}
		if (outputFileFormat != null) {
			jo.put("outputFileFormat", outputFileFormat.createJSONConfig());
		}
		if (emailNotification != null) {
			jo.put("emailNotification", emailNotification.createJSONConfig());
		}
		return jo;
	}

	/**
	 * Reads what createJSONConfig writes; a part missing from the JSON stays null, and a missing
	 * file repository is the default one.
	 */
	public static ScheduledOutput analyzeJSON(JSONObject jo) throws JSONException {
		ScheduledOutput so = new ScheduledOutput();
		if (jo.has("id")) {
			so.setId(jo.getLong("id"));
		}
		so.setFileRepository(jo.has("fileRepository") ? FileRepository.analyzeJSON(jo.getJSONObject("fileRepository")) : new FileRepository());
		if (jo.has("outputFileFormat")) {
			so.setOutputFileFormat(OutputFileFormat.analyzeJSON(jo.getJSONObject("outputFileFormat")));
		}
		if (jo.has("emailNotification")) {
			so.setEmailNotification(EmailNotification.analyzeJSON(jo.getJSONObject("emailNotification")));
		}
		return so;
	}

	/**
	 * Writes the computed report in each format named into the folder, and gives the files
	 * written. A format that fails to export is logged and left out.
	 */
	public File[] writeFiles(WorkBookTemplate result, File folder, String baseName) {
		// A null format returns an empty array before the folder is created. Formats are tried in
		// the order cpt, xls, pdf, doc, and the array keeps that order. For example, with Excel
		// and PDF chosen and baseName "sales", the result is sales.xls then sales.pdf; if the PDF
		// export throws, it is only sales.xls.
		List files = new ArrayList();
		if (outputFileFormat == null) {
			return new File[0];
		}
		// The mkdirs result is not checked; if the folder cannot be made, each FileOutputStream
		// throws, export logs it, and the array comes back empty.
		folder.mkdirs();
		if (outputFileFormat.isConvertToCpt()) {
			export(new TemplateExporter(), result, new File(folder, baseName + ".cpt"), files);
		}
		if (outputFileFormat.isConvertToExcel()) {
			export(new ExcelExporter(), result, new File(folder, baseName + ".xls"), files);
		}
		if (outputFileFormat.isConvertToPdf()) {
			export(new PDFExporter(), result, new File(folder, baseName + ".pdf"), files);
		}
		if (outputFileFormat.isConvertToWord()) {
			export(new WordExporter(), result, new File(folder, baseName + ".doc"), files);
		}
		return (File[]) files.toArray(new File[files.size()]);
	}

	/**
	 * The stream is closed in finally even when the export throws. The file joins the list only
	 * after both export and close succeed. A failed export can leave a partial file on disk that
	 * is not listed.
	 */
	private static void export(Exporter exporter, WorkBookTemplate result, File file, List files) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				exporter.export(out, result);
			} finally {
				out.close();
			}
			files.add(file);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public FileRepository getFileRepository() {
		return fileRepository;
	}

	public void setFileRepository(FileRepository fileRepository) {
		this.fileRepository = fileRepository;
	}

	public OutputFileFormat getOutputFileFormat() {
		return outputFileFormat;
	}

	public void setOutputFileFormat(OutputFileFormat outputFileFormat) {
		this.outputFileFormat = outputFileFormat;
	}

	public EmailNotification getEmailNotification() {
		return emailNotification;
	}

	public void setEmailNotification(EmailNotification emailNotification) {
		this.emailNotification = emailNotification;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ScheduledOutput)) {
			return false;
		}
		ScheduledOutput so = (ScheduledOutput) obj;
		// Parts are compared with ComparatorUtils.equals, so two null parts count as equal.
		return id == so.id
				&& ComparatorUtils.equals(fileRepository, so.fileRepository)
				&& ComparatorUtils.equals(outputFileFormat, so.outputFileFormat)
				&& ComparatorUtils.equals(emailNotification, so.emailNotification);
	}
}
