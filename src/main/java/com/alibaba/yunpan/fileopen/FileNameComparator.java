package com.alibaba.yunpan.fileopen;

import java.io.File;
import java.util.Comparator;

/**
 * Raw Comparator for File lists. Any element that is not a File throws ClassCastException on the
 * cast.
 */
public class FileNameComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        File file1 = (File) object1;
        File file2 = (File) object2;

        return compareFiles(file1, file2);
    }

    /**
     * The default comparator to compare the file.
     * 
     * By default, the directory always has higher priority than the file. The
     * higher priority means the directory will be put in the front of the
     * list(if sort order is asc). If the both files are directory or file, then
     * compare by the name.
     * 
     * @param file1 the first file to compare
     * @param file2 the second file to compare
     * @return a negative value if file1 sorts before file2, a positive value if
     *         it sorts after, 0 if the names are equal ignoring case
     */
    public int compareFiles(File file1, File file2) {
        // Directories sort before files. Within the same kind, names compare ignoring case. A null
        // file1 yields -1, and a null file2 yields 1.
        int comparedValue = -1;
        if (file1 == null) {
            comparedValue = -1;
        } else if (file2 == null) {
            comparedValue = 1;
        } else {

            if (file1.isDirectory() && !file2.isDirectory()) {
                comparedValue = -1;
            } else if (!file1.isDirectory() && file2.isDirectory()) {
                comparedValue = 1;
            } else {
                comparedValue = file1.getName().compareToIgnoreCase(file2.getName());
            }
        }

        return comparedValue;
    }
}
