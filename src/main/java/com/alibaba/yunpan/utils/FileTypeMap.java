/*
 * Keeps two static lookup tables between file extensions and type names, filled once by the static
 * block when the class loads. addExtension updates both tables at once, getExtensionsByType reads
 * the type-to-extensions side, and getExtensionsByCategory combines types into the lists for the
 * Doc, Zip and App categories. An extension listed under two types keeps only its last type in the
 * extension map but appears in the extension lists of both types.
 */
package com.alibaba.yunpan.utils;

import java.util.HashMap;

import com.alibaba.yunpan.enums.FileCategory;

import org.apache.commons.lang.ArrayUtils;

/**
 * 文件类型逻辑类
 * 
 */
public class FileTypeMap {

	/**
	 * Declared before the static block, so both maps already exist when the block calls
	 * addExtension.
	 */
	private static HashMap<String, String> extensionToType = new HashMap<String, String>();
	private static HashMap<String, String[]> typeToExtensions = new HashMap<String, String[]>();



	/**
	 * 功能同Map，建立后缀名和类型的对应关系
	 * 
	 * @param extension 后缀名
	 * @param type 类型
	 */
	public static void addExtension(String extension, String type) {
		// A repeated extension overwrites its earlier type here, while the reverse map below keeps
		// it under every type it was added with.
		extensionToType.put(extension, type);

		String[] extensions = typeToExtensions.get(type);
		if (extensions == null) {
			typeToExtensions.put(type, new String[] {extension});
		} else {
			// ArrayUtils.add returns a new, longer array, so the result must be stored back into
			// the map.
			typeToExtensions.put(type, (String[])ArrayUtils.add(extensions, extension));
		}

	}

	/**
	 * 根据Category获取后缀名列表
	 * 
	 * @param category 名称
	 * @return 后缀名列表
	 */
	public static String[] getExtensionsByCategory(FileCategory category) {
		// Categories other than Doc, Zip and App return null, and a null category throws
		// NullPointerException in the switch.
		String[] extensions = null;
		switch (category) {
		case Doc:
			// Joins the six doc extensions with "pdf", giving seven entries.
			extensions = (String[])ArrayUtils.addAll(getExtensionsByType("doc"), getExtensionsByType("pdf"));
			break;
		case Zip:
			extensions = getExtensionsByType("zip");
			break;
		case App:
			extensions = getExtensionsByType("apk");
			break;
		}
		
		return extensions;
	}
	
	/**
	 * 根据类型取相应的后缀名列表
	 * 
	 * @param type 类型
	 * @return 列表
	 */
	public static String[] getExtensionsByType(String type) {
		return typeToExtensions.get(type);
	}
	
	
	/**
	 * 初始化扩展名列表
	 */
	static {
		// Order of calls matters for repeated extensions: bmp, gif, png, jpg and jpeg are added
		// twice, so their final type in extensionToType comes from the later call.
		addExtension("ape",   "ape"  );
		addExtension("apk",   "apk"  );
		addExtension("wma",   "audio");
		addExtension("wmv",   "audio"); 
		addExtension("mpga",  "audio");
		addExtension("aac",   "audio");
		addExtension("ac3",   "audio");
		addExtension("amr",   "audio");
		addExtension("m3u",   "audio");
		addExtension("m4a",   "audio");
		addExtension("m4b",   "audio");
		addExtension("m4p",   "audio");
		addExtension("mp2",   "audio");
		addExtension("avi",   "avi"  );
		addExtension("bmp",   "bmp"  ); 
		addExtension("bt",    "bt"   );
		addExtension("torrent",     "bt"   );
		addExtension("dll",   "dll"  );
		addExtension("doc",   "doc"  );
		addExtension("dot",   "doc"  );
		addExtension("docm",  "doc"  );
		addExtension("docx",  "doc"  ); 
		addExtension("dotm",  "doc"  );
		addExtension("dotx",  "doc"  );
		addExtension("dwg",   "dwg"  ); 
		addExtension("exe",   "exe"  );
		addExtension("sh",    "file" );
		addExtension("rtf",   "file" );
		addExtension("prop",  "file" );
		addExtension("c",   "file" );
		addExtension("h",   "file" );
		addExtension("js",  "file" );
		addExtension("bin",  "file" );
		addExtension("cpp",   "file" );
		addExtension("log",  "file" );
		addExtension("mkv",  "file" );
		addExtension("conf",  "file" );
		addExtension("epub",  "file" );
		addExtension("java",   "file" );
		addExtension("class",   "file" );
		addExtension("flv",   "flv"  ); 
		addExtension("gif",   "gif"  );
		addExtension("htm",   "html" ); 
		addExtension("html",  "html" );
		addExtension("png",   "image" );
		addExtension("psd",   "image" );
		addExtension("tif",   "image" );
		addExtension("tiff",  "image" ); 
		// bmp was first added under "bmp"; after this line it maps to "image", and both types list
		// it.
		addExtension("bmp",   "image" );
		addExtension("gif",   "image");
		addExtension("jpg",   "image");
		addExtension("jpeg",  "image");
		addExtension("iso",   "iso"); 
		// Moves jpeg's type to "jpeg", while "image" still lists jpeg.
		addExtension("jpeg",   "jpeg");
		addExtension("jpg",   "jpg");
		addExtension("lnk",   "lnk");
		addExtension("lrc",   "lrc");
		addExtension("mp3",   "mp3");  
		addExtension("mp4",   "mp4"  );
		addExtension("msi",   "msi"  );
		addExtension("ogg",   "ogg"  );
		addExtension("pdf",   "pdf"  );
		addExtension("png",   "png"  );
		addExtension("pot",   "ppt"  );
		addExtension("ppa",   "ppt"  );
		addExtension("pps",   "ppt"  );
		addExtension("ppt",   "ppt"  );
		addExtension("potm",  "ppt"  );
		addExtension("pptx",  "ppt"  );
		addExtension("potx",  "ppt"  );
		addExtension("ppam",  "ppt"  );
		addExtension("ppsm",  "ppt"  );
		addExtension("ppsx",  "ppt"  );
		addExtension("pptm",  "ppt"  );
		addExtension("psd",   "psd"  );
		addExtension("rar",   "rar"  );
		addExtension("rmvb",  "rmvb" );
		addExtension("txt",   "txt"  );
		addExtension("url",   "url"  ); 
		addExtension("rm",    "video" );
		addExtension("mpe",   "video" );
		addExtension("mpg",   "video" );
		addExtension("swf",   "video" );
		addExtension("mpeg",  "video" );
		addExtension("mpg4",  "video" );
		addExtension("3gp",   "video" );
		addExtension("asf",   "video" );
		addExtension("m4u",   "video" );
		addExtension("m4v",   "video" );
		addExtension("mov",   "video" );
		addExtension("wav",   "wav"  );
		addExtension("wps",   "wps"  );
		addExtension("xls",   "xls"  );
		addExtension("xlt",   "xls"  );
		addExtension("xlsx",  "xls"  );
		addExtension("xltx",  "xls"  );
		addExtension("xlsm",  "xls"  );
		addExtension("xltm",  "xls"  );
		addExtension("xlam",  "xls"  );
		addExtension("xlsb",  "xls"  );
		addExtension("xml",   "xml"  );
		// These eight extensions make up the Zip category list.
		addExtension("z",     "zip"  );
		addExtension("7z",    "zip"  );
		addExtension("zip",   "zip"  );
		addExtension("tar",   "zip"  );
		addExtension("tgz",   "zip"  );
		addExtension("jar",   "zip"  );
		addExtension("gz",    "zip"  );
		addExtension("gtar",  "zip"  );
	}
}
