/*
 * Opens the SQLite database for the app through ORMLite and builds or migrates its schema. On
 * creation, ORMLite creates a table for each entity class, then extra SQL read from CreateSQL.xml
 * by a SAX SqlXmlHandler is executed. On upgrade, each version step runs the SQL found in
 * UpgradeSQL.xml under an element named like From1To2, inside a transaction. If any step has no
 * usable SQL or fails, every entity table is dropped and onCreate rebuilds the schema, so stored
 * rows are lost. newDaoSession hands out DaoSession objects that fetch Daos from this helper.
 */
package com.alibaba.yunpan.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.yunpan.database.entity.DeliverDetail;
import com.alibaba.yunpan.database.entity.DeliverSummary;
import com.alibaba.yunpan.database.entity.Plugin;
import com.alibaba.yunpan.database.entity.SharedFile;
import com.alibaba.yunpan.database.entity.SpaceCapacity;
import com.alibaba.yunpan.database.entity.Tribe;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.database.entity.YpFileEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 可以通过{@link #newDaoSession()}方法创建一个会话管理Dao实例
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /** 数据库名称 */
    private static final String DATABASE_NAME = "yunpan.db";

    /** 数据库版本号 */
    private static final int DATABASE_VERSION = 3;

    /**
     * 升级sql节点名称的格式
     */
    private static final String UPGRADE_SQL_KEY = "From%1$dTo%2$d";

    /**
     * 在升级中会用到的 sql语句的xml文件
     */
    private static final String UPGRADE_SQL_FILE_PATH = "UpgradeSQL.xml";

    /**
     * 创建数据库时执行的sql语句的xml文件
     */
    private static final String CREATE_SQL_FILE_PATH = "CreateSQL.xml";

    private final static String sTAG = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 使用ormlite创建各种表
     * @param connectionSource
     * @throws SQLException
     */
    private void createAllTables(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, UserInfo.class);
        TableUtils.createTable(connectionSource, Tribe.class);
        TableUtils.createTable(connectionSource, Plugin.class);
        TableUtils.createTable(connectionSource, YpFileEntity.class);
        TableUtils.createTable(connectionSource, UploadedFile.class);
        TableUtils.createTable(connectionSource, UploadedFileChunk.class);
        TableUtils.createTable(connectionSource, SharedFile.class);

        // 创建容量信息表
        TableUtils.createTable(connectionSource, SpaceCapacity.class);

        // 创建分发摘要表
        TableUtils.createTable(connectionSource, DeliverSummary.class);

        // 创建分发详细表
        TableUtils.createTable(connectionSource, DeliverDetail.class);
    }

    /**
     * 删除所有的表
     * @param connectionSource
     * @throws SQLException
     */
    private void dropAllTables(ConnectionSource connectionSource) throws SQLException {
        // The true argument tells ORMLite to ignore errors, so a table that does not exist yet
        // does not stop the remaining drops.
        TableUtils.dropTable(connectionSource, UserInfo.class, true);
        TableUtils.dropTable(connectionSource, Tribe.class, true);
        TableUtils.dropTable(connectionSource, Plugin.class, true);
        TableUtils.dropTable(connectionSource, YpFileEntity.class, true);
        TableUtils.dropTable(connectionSource, UploadedFile.class, true);
        TableUtils.dropTable(connectionSource, UploadedFileChunk.class, true);
        TableUtils.dropTable(connectionSource, SharedFile.class, true);
        TableUtils.dropTable(connectionSource, SpaceCapacity.class, true);
        TableUtils.dropTable(connectionSource, DeliverSummary.class, true);
        TableUtils.dropTable(connectionSource, DeliverDetail.class, true);
    }

    /**
     * 使用xml文件内容更新
     * 
     * @param upgradeSqlKey
     * @param db
     */
    private boolean upgradeUseXmlFile(String upgradeSqlKey, SQLiteDatabase db) {
        // Returns false when the key element is missing, holds no SQL, or anything throws, so
        // onUpgrade can fall back to rebuilding all tables.
        try {
            List<String> sqlList = new ArrayList<String>();
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setIgnoringComments(true);
            documentBuilderFactory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // A relative resource name is resolved against the package of the runtime class, not
            // the classpath root.
            InputStream xmlStream = this.getClass().getResourceAsStream(UPGRADE_SQL_FILE_PATH);
            Document doc;
            try {
                doc = documentBuilder.parse(xmlStream);
            } finally {
                if (xmlStream != null) {
                    xmlStream.close();
                }
            }
            Element docElement = doc.getDocumentElement();
            // normalize merges adjacent text nodes so each statement is read as one piece.
            docElement.normalize();
            NodeList upgradeSqlNodes = docElement.getElementsByTagName(upgradeSqlKey);
            if ((upgradeSqlNodes == null) || (upgradeSqlNodes.getLength() < 1)) {
                return false;
            }
            // Only the first element with this name is used; later duplicates are ignored.
            Node upgradeSqlNode = upgradeSqlNodes.item(0);
            NodeList items = upgradeSqlNode.getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                Node item = items.item(i);
                if (item.getNodeType() == Node.ELEMENT_NODE) {
                    if (StringUtils.equalsIgnoreCase("sql", item.getNodeName())) {
                        NodeList texts = item.getChildNodes();
                        for (int j = 0; j < texts.getLength(); j++) {
                            Node textNode = texts.item(j);
                            // Only CDATA sections are collected; plain text directly inside a sql
                            // element is skipped here.
                            if (textNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                                String sql = textNode.getNodeValue();
                                // Tabs and newlines become spaces, so a statement split over
                                // lines, such as "CREATE INDEX i\n\tON t(c)", runs as one line.
                                sql = StringUtils.replaceEach(sql, new String[] {
                                        "\t", "\n"
                                }, new String[] {
                                        " ", " "
                                });
                                // Statements that are empty or only whitespace turn into null and
                                // are dropped.
                                sql = StringUtils.trimToNull(sql);
                                if (sql != null) {
                                    sqlList.add(sql);
                                }
                            }
                        }
                    }
                }
            }
            if (sqlList.isEmpty()) {
                return false;
            }
            // 遍历执行升级sql
            db.beginTransaction();
            try {
                for (String sql : sqlList) {

                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {

            // The exception is swallowed and reported as false so the caller switches to the
            // drop-and-recreate path.
            Log.e(sTAG, "升级数据库失败！upgradeSqlKey：" + upgradeSqlKey, ex);
            return false;
        }
        return true;
    }

    @Override
    public void close() {
        super.close();
    }

    public DaoSession newDaoSession() {
        return new DaoSession(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        // The ORMLite tables are created first, so the extra SQL from CreateSQL.xml runs only once
        // they exist.
        try {
            // 创建所有表结构
            createAllTables(cs);
        } catch (SQLException e) {
            Log.e(sTAG, "Can't create database", e);
            // A failure is rethrown unchecked so opening the database fails instead of leaving a
            // half-built schema.
            throw new RuntimeException(e);
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            InputStream ins = this.getClass().getResourceAsStream(CREATE_SQL_FILE_PATH);
            SqlXmlHandler handler = new SqlXmlHandler(this);
            parser.parse(ins, handler);
            ins.close();
            // These statements run one by one without an explicit transaction.
            for (String sql : handler.getSqlList()) {
                db.execSQL(sql);
            }
        } catch (Exception ex) {
            Log.e(sTAG, "Can't create other database object:", ex);
            throw new RuntimeException(ex);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        Log.i(sTAG, "开始升级数据库，从[" + oldVersion + "]至[" + newVersion + "]");
        // For example, oldVersion 1 and newVersion 3 give two steps, From1To2 and then From2To3.
        // If newVersion is not greater than oldVersion, the loop does not run and isUpgrade stays
        // false.
        int length = newVersion - oldVersion;
        boolean isUpgrade = false;
        for (int i = 0; i < length; i++) {
            // 优先使用xml中的sql语句升级
            if (upgradeUseXmlFile(String.format(UPGRADE_SQL_KEY, oldVersion, oldVersion + 1), db)) {
                isUpgrade = true;
                oldVersion++;
            } else {
                isUpgrade = false;
                // One missing or failed step ends the chain, because later steps assume the
                // earlier ones were applied.
                break;
            }
        }
        // Falls back to dropping every entity table and recreating the schema, which discards all
        // stored data.
        if (!isUpgrade) {
            try {
                dropAllTables(cs);
                // 创建所有表结构
                onCreate(db, cs);
            } catch (SQLException e) {
                Log.e(sTAG, "升级数据库失败:" + e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

}
