/*
 * Filters directory listings by file extension. accept builds a File from the directory and name,
 * and lets directories through. For any other entry it compares the name's extension with the
 * configured list, ignoring case unless the two-argument constructor asked for case sensitivity. A
 * null extension list accepts every entry.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

class ExtensionFileFilter implements FilenameFilter {

    private String[] extensions;
    private boolean caseSensitive;

    public ExtensionFileFilter(String[] extensions) {
        this(extensions, false);
    }

    public ExtensionFileFilter(String[] extensions, boolean sensitive) {
        this.extensions = extensions;
        this.caseSensitive = sensitive;
    }

    @Override
    public boolean accept(File dir, String filename) {

        // Starts true, so directories and every entry under a null list pass untouched; an empty
        // array also leaves it true for any name that has an extension.
        boolean assertion = true;
        File file = new File(dir, filename);
        // directories are always accepted
        if (!file.isDirectory()) {
            if (extensions != null) {
                String ext = FilenameUtils.getExtension(filename);
                // Names with no extension, such as "README" or "photo.", are rejected whenever a
                // list is set.
                if (StringUtils.isBlank(ext)) {
                    assertion = false;
                } else {
                    for (int i = 0; i < extensions.length; i++) {
                        String extension = extensions[i];
                        assertion =
                                this.caseSensitive ? StringUtils.equals(extension, ext)
                                        : StringUtils.equalsIgnoreCase(extension, ext);
                        // Stops at the first match, otherwise the last comparison decides: "JPG"
                        // against {"png", "jpg"} ends true only when case-insensitive.
                        if (assertion) {
                            break;
                        }
                    }
                }
            }
        }

        return assertion;
    }
}
