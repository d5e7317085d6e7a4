package com.torlevan.component.kissnow.command;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last name component, case-sensitively; any non-File argument throws
 * IllegalArgumentException.
 */
public class FileNameComparator implements Comparator {

    public static final FileNameComparator INSTANCE = new FileNameComparator();

    public int compare(Object obj1, Object obj2) {
        if ( obj1 instanceof File && obj2 instanceof File ) {
            return ((File)obj1).getName().compareTo(((File)obj2).getName());
        }
        throw new IllegalArgumentException("Not both arguments are of type File.");
    }

}
