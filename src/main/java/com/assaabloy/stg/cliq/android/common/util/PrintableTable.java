/*
 * Builds a text table whose first row holds the column names given to the constructor. Rows are
 * stored as strings, and each column's width grows to its longest cell. toString right-aligns
 * every cell to that width between "|" separators, one row per line.
 */
package com.assaabloy.stg.cliq.android.common.util;

import com.assaabloy.stg.cliq.android.common.Validate;

import java.util.ArrayList;
import java.util.List;

/* package */ class PrintableTable {

    /** Maximum length of a cell in each column */
    private final int[] columnWidths;
    private final List<String[]> matrix;

    PrintableTable(String ... columnNames) {
        this.columnWidths = new int[columnNames.length];
        matrix = new ArrayList<>();
        // The argument is a String[], so the private String overload is chosen and the header is
        // stored without toString conversion.
        addRow(columnNames);
    }

    private PrintableTable addRow(String ... columnValues) {
        Validate.isTrue(columnValues.length == columnWidths.length);
        for (int i = 0; i < columnValues.length; i++) {
            adjustColumnWidth(i, columnValues[i]);
        }
        matrix.add(columnValues);
        return this;
    }

    final PrintableTable addRow(Object ... columnValues) {
        Validate.isTrue(columnValues.length == columnWidths.length);
        String[] rowStrings  = new String[columnValues.length];
        for (int i = 0; i < columnValues.length; i++) {
            // Each value goes through toString, so boxed numbers such as longs can be passed
            // directly.
            rowStrings[i] = columnValues[i].toString();
            adjustColumnWidth(i, rowStrings[i]);
        }
        matrix.add(rowStrings);
        return this;
    }

    private void adjustColumnWidth(int column, String value) {
        columnWidths[column] = Math.max(columnWidths[column], value.length());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] row : matrix) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append('|');
            for (int i = 0; i < row.length; i++) {
                // With column width 5 the cell "42" is padded to "   42", giving a row like "|
                // 42 |".
                sb.append(' ').append(leftPad(row[i], columnWidths[i])).append(" |");
            }
        }
        return sb.toString();
    }

    private char[] leftPad(String value, int width){
        while (value.length() < width)
            value = " " + value;
        return value.toCharArray();
    }
}
