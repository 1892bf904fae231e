package com.evlalor.cashew.util;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.service.box.BoxService;
import com.evlalor.cashew.item.service.box.BoxUtils;

import java.io.IOException;

public final class ContentUrls {
	
	/**
	 * Any of these schemes marks a link that is handled outside the content fetchers. The prefix
	 * check is case-sensitive.
	 */
	public static boolean isExternalLink(String uri) {
		return (uri.startsWith("tt://") || uri.startsWith("tel://") || uri.startsWith("mailto:") || uri.startsWith("smsto:"));
	}
	
	// Common functions
	
	public static String getLinkType(String url) {
		return url.substring(5, url.indexOf('/', 5));
	}

	public static String getLinkId(String url) {
		String linkType = getLinkType(url);
		String linkId = null;
		if (linkType.equals("mapMultiple")) {
			int slashIdx = url.indexOf('/', 17);
			if (slashIdx == -1)
				slashIdx = url.length();
			linkId = url.substring(17, slashIdx);
		} else if (linkType.equals("web")) {
			int end = url.lastIndexOf('/');
			int begin = url.lastIndexOf('/', end - 1) + 1;
			linkId = url.substring(begin, end);
		} else if (linkType.equals("pdf")) {
			// pdf ids are everything after the last slash.
			int s = url.lastIndexOf('/');
			linkId = url.substring(s + 1);
		} else if (BoxUtils.isBoxUrl(url)) {
			linkId = BoxService.getTypeFromPath(url);
		} else {
			linkId = url.substring(url.indexOf('/', 5) + 1);
			int slashIdx = linkId.indexOf('/');
			if (slashIdx != -1) linkId = linkId.substring(0, slashIdx);
		}
		return linkId;
	}
	
	/**
	 * Acts only when the last segment is nil or search. In that case it Base64-decodes the segment
	 * before it and splits the result on newlines. It returns null otherwise, when that segment is
	 * itself nil, or when decoding fails.
	 */
	public static String[] getDecodedLines(String url) {
		String[] lines = null;
		try {
			int end = url.lastIndexOf('/');
			int begin = url.lastIndexOf('/', end - 1) + 1;
			String payload = url.substring(end + 1);
			if (payload.equals("nil") || payload.equals("search")) {
				payload = url.substring(begin, end);
				if (!payload.equals("nil")) {
					String decoded = new String(Base64Encoder.decode(payload));
					String[] linesResult = decoded.split("\n");
					if (linesResult.length > 0) lines = linesResult;
				}
			}
		} catch (IOException e) {}
		return lines;
	}
	
	/**
	 * Reads the segments after the slash that follows index 17 and needs at least four of them.
	 * The first four are Base64-decoded as doubles, and any further slots in the array stay 0.0. A
	 * non-numeric value throws NumberFormatException to the caller, because only IOException is
	 * caught here.
	 */
	public static double[] getCoordinates(String url) {
		double[] result = null;
		try {
			int idx = url.indexOf('/', 17);
			if (idx != -1) {
				String[] bits = url.substring(idx + 1).split("/");
				if (bits.length >= 4) {
					double[] values = new double[bits.length];
					for (int i = 0; i < values.length && i < 4; i++) {
						values[i] = Double.parseDouble(new String(Base64Encoder.decode(bits[i])));
					}
					result = values;
				}
			}
		} catch (IOException e) {}
		return result;
	}
	
	/**
	 * Decodes the segment that starts at index 9, just past a five-character prefix, a
	 * three-letter type and a slash, and runs to the next slash or the end. It returns null if
	 * decoding fails.
	 */
	public static String decodeFirstSegment(String url) {
		String result = null;
		try {
			String sub = url.substring(9);
			String enc = null;
			int slashIdx = sub.indexOf('/');
			if (slashIdx != -1) {
				enc = sub.substring(0, slashIdx);
			} else {
				enc = sub;
			}
			String decoded = new String(Base64Encoder.decode(enc));
			result = decoded;
		} catch (IOException e) {}
		return result;
	}
	
	private static String decodeWebSegment(String url) {
		String result = null;
		try {
			// The encoded text must be followed by a slash. An underscore is mapped back to a
			// slash before decoding, because a raw slash would have split the segment.
			String enc = url.substring(9, url.indexOf('/', 9)).replace('_', '/');
			String decoded = new String(Base64Encoder.decode(enc));
			result = decoded;
		} catch (IOException e) {}
		return result;
	}
	
	public static String getLastSegment(String url) {
		int slashIdx = url.lastIndexOf('/');
		return url.substring(slashIdx + 1);
	}
	
	// Fetch
	
	public static String buildContentUrl(String appId, String url) {
		// RSS, webView and tabBar links hit fixed web-service paths. web links carry their own
		// target, Base64-encoded. twitter links become a recent-results search. Every other type
		// fetches item content by appId and link id.
		String linkType = getLinkType(url);
		String contentUrl = null;

		if (linkType.equals("RSSWebView")) {
			contentUrl = "http://content.example/webservice/getGeneratedRSSItem/" + getLinkId(url);
		} else if (linkType.equals("web")) {
			contentUrl = decodeWebSegment(url);
		} else if (linkType.equals("webView")) {
			String identifier = getLastSegment(url);
			// This branch takes the app id from AppConfig rather than from the appId argument.
			contentUrl = "http://content.example/webservice/getWebViewContent/" + AppConfig.getAppId() + "/" + identifier;
		} else if (linkType.equals("twitter")) {
			StringBuilder sb = new StringBuilder("http://search.twitter.com/search.json?result_type=recent&q=");
			// The query is everything after the first slash found from index 13 on. A leading # is
			// encoded as %23 so it is not read as a URL fragment.
			String identifier = url.substring(url.indexOf('/', 13) + 1);
			if (identifier.startsWith("#")) identifier = identifier.replaceFirst("#", "%23");
			sb.append(identifier);
			contentUrl = sb.toString();
		} else if (linkType.equals("tabBar")) {
			// tabBar links carry the MP3 identifier after their last #.
			contentUrl = "http://content.example/webservice/getMP3/" + url.substring(url.lastIndexOf("#") + 1);
		} else {
			contentUrl = "http://content.example/webservice/getItemContent/" + appId + "/" + getLinkId(url);
		}
		
		return contentUrl;
	}
}
