/*
 * Gathers the text of every element named sql, compared case-insensitively, while a SAX parser
 * walks CreateSQL.xml. startDocument creates the list, startElement decides whether text is
 * buffered, characters appends it, and endElement stores the cleaned statement. getSqlList is only
 * filled after a parse has run.
 */
package com.alibaba.yunpan.database;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class SqlXmlHandler extends DefaultHandler {

    /**
     * Null while the parser is outside a sql element, so text found there is discarded.
     */
    private StringBuilder textBuffer = new StringBuilder();

    private List<String> sqlList;

    final DatabaseHelper databaseHelper;

    SqlXmlHandler(DatabaseHelper databaseHelper) {
        super();
        this.databaseHelper = databaseHelper;
    }

    public List<String> getSqlList() {
        return this.sqlList;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (textBuffer != null) {
            // A parser without namespace support may give an empty localName, so the qualified
            // name is checked instead.
            if (StringUtils.equalsIgnoreCase("sql", StringUtils.isEmpty(localName) ? qName : localName)) {
                String sql = textBuffer.toString();
                // Tabs and newlines become spaces; blank statements are skipped.
                sql = StringUtils.replaceEach(sql, new String[] {
                        "\t", "\n"
                }, new String[] {
                        " ", " "
                });
                if (StringUtils.isNotBlank(sql)) {
                    sqlList.add(sql);
                }
            }
        }
    }

    @Override
    public void startDocument() {
        sqlList = new ArrayList<String>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each sql element starts a fresh buffer; any other element switches buffering off.
        if (StringUtils.equalsIgnoreCase("sql", StringUtils.isEmpty(localName) ? qName : localName)) {
            textBuffer = new StringBuilder();
        } else {
            textBuffer = null;
        }
    }
}
