package com.quadetix.museum.network.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps a gzip-encoded response entity and hands out its content unzipped (httpclient 4.0 has no
 * such class).
 */
public class GzipDecompressingEntity extends HttpEntityWrapper {

	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	/** The unzipped length is not known in advance. */
	@Override
	public long getContentLength() {
		return -1;
	}
}
