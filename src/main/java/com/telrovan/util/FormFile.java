package com.telrovan.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One file part of a multipart upload (see SocketHttpRequester). When the file cannot be opened
 * the part is built anyway and getInStream() returns null, so callers can skip it.
 */
public class FormFile {
	private String fileName;
	private InputStream inStream;
	private String parameterName;
	private String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.parameterName = parameterName;
		this.contentType = contentType;
		try {
			this.inStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			this.inStream = null;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public InputStream getInStream() {
		return inStream;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
