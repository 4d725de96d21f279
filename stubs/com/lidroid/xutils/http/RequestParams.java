// Stand-in for xUtils 2 (not served on Maven Central): body parameters, sent form-urlencoded, or multipart when a File is among them.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private final String boundary = "----xutils" + System.nanoTime();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	private boolean hasFile() {
		for (Object v : values) {
			if (v instanceof File) {
				return true;
			}
		}
		return false;
	}

	public String getContentType() {
		return hasFile() ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public void writeTo(OutputStream out) throws IOException {
		if (!hasFile()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (values.get(i) == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
			}
			out.write(sb.toString().getBytes("UTF-8"));
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			Object v = values.get(i);
			if (v == null) {
				continue;
			}
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (v instanceof File) {
				head.append("; filename=\"").append(((File) v).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				InputStream in = new FileInputStream((File) v);
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					out.write(b, 0, n);
				}
				in.close();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append((String) v);
				out.write(head.toString().getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
