/*
 * Static helpers that set the app locale, map command codes to names, and build command frame
 * strings from file chunks. They also keep a local database filled from bundled XML resources and
 * answer queries against it. Each XML parser reads the children of the first matching root element
 * into a list of beans, each insert or save method clears its table and writes that list, and
 * initDatabase runs this parse-then-insert step for the menu, antenna, config data and config
 * version resources. Per-unit device parameters and set results live in st_daily_record, upserted
 * by unitKey and pruned by trimDailyRecords before each write. Most database methods synchronize
 * on DatabaseLock.class and open and close their own DatabaseManager, but dropTable,
 * trimDailyRecords, saveMenu and the insert methods do not take the lock themselves. Most errors
 * are logged and swallowed, so callers usually get null, empty or partial results instead of
 * exceptions.
 */
package app.dbaccess;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.LocaleList;
import android.text.TextUtils;

import com.huawei.paa.R;
import com.huawei.paa.bean.AntennaDataStruct;
import com.huawei.paa.bean.ConfigDataInfo;
import com.huawei.paa.bean.ConfigDataVersion;
import com.huawei.paa.bean.Menu;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.res.drawable.DrawableRes;
import app.res.drawable.StringResources;
import app.database.DatabaseManager;
import app.database.DatabaseLock;
import app.config.DeviceConfig;
import app.locale.LocaleHelper;
import app.util2.ByteUtil;
import app.util2.FileChunkReader;
import app.log.LogWriter;

/**
 * <p/>
 * <p>该类主要是对数据库操作生成库文件以及对xml文件的解析</p>.
 */
public class DataAccess {


    /**
     * 根据Locale设置系统的Locale
     * @param context APP的上下文
     * @return (Context) 返回的上下文
     */
    public static Context applyLocale(Context context) {
        // Reads the language of the first system-preferred locale, such as "zh" or "en", before
        // the null check. A language found in LocaleHelper.localeMap selects that mapped Locale,
        // and an empty or unmapped language falls back to LocaleHelper.defaultLocale().
        String language = LocaleList.getDefault().get(0).getLanguage();

        // A null context skips all configuration changes and is returned as null.
        if (context != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale;
            if (TextUtils.isEmpty(language)) {
                locale = LocaleHelper.defaultLocale();
            } else {
                if (LocaleHelper.localeMap.containsKey(language)) {
                    locale = LocaleHelper.localeMap.get(language);
                } else {
                    locale = LocaleHelper.defaultLocale();
                }
            }
            // The single locale and a one-entry LocaleList are both set. updateConfiguration then
            // writes them into this Resources object, so strings read through this context
            // afterwards come from the chosen locale, including the success and failure texts that
            // saveSetResult stores.
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // The same context object is returned, not a new configuration context, so the locale
        // change is visible through the caller's existing reference.
        return context;
    }

    /**
     * 根据下发的命令码返回相对应的命令字符串
     * @param serial 命令码
     * @return (String) 对应的命令字符串
     */
    public static String getCommandName(String serial) {
        // Builds a new map on every call and wraps it in a one-element list, so the outer loop
        // below runs exactly once. Lookup is an exact, case-sensitive string match on the whole
        // code, so "2e" or "5" find nothing and return the empty string.
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> commandMap = new HashMap<>();
        commandMap.put("05", "GETDEVINFO");
        commandMap.put("03", "RESET");
        commandMap.put("04", "GETALARM");
        commandMap.put("06", "CLEARALARM");
        commandMap.put("12", "SUBSCIBE");
        commandMap.put("40", "DWNSOFT");
        commandMap.put("41", "DWNSOFT");
        commandMap.put("42", "DWNSOFT");
        commandMap.put("43", "DWNFILE");
        commandMap.put("44", "DWNFILE");
        commandMap.put("45", "DWNFILE");
        commandMap.put("2E", "DWNSOFT");
        commandMap.put("20", "DWNSOFT");
        commandMap.put("21", "DWNSOFT");
        commandMap.put("22", "DWNSOFT");
        commandMap.put("0E", "SETDEVDATA");
        commandMap.put("0F", "GETDEVDATA");
        commandMap.put("31", "CALIBRATE");
        commandMap.put("33", "SETTILT");
        commandMap.put("34", "GETTILT");
        commandMap.put("32", "DWNCONFIGURE");
        commandMap.put("02", "GETDEVTYPE");
        commandMap.put("08", "ENABLE");
        commandMap.put("09", "DISABLE");
        commandMap.put("0D", "GETBAUDRATE");
        commandMap.put("FF", "SELFDEFINE");
        commandMap.put("90", "SELFDEFINE");
        // HashMap.put replaces the value for a key that is already present. The later puts
        // therefore decide the final names: "20" becomes AISGSELECT, "0D" becomes
        // IDWRITEANTELABEL, "0E" becomes IDREADANTELABEL, "41" becomes READMOTORCONFREAD and "43"
        // becomes READANTCFG.
        commandMap.put("20", "AISGSELECT");
        commandMap.put("10", "IDWRITEELABEL");
        commandMap.put("11", "IDREADELABEL");
        commandMap.put("0D", "IDWRITEANTELABEL");
        commandMap.put("0E", "IDREADANTELABEL");
        commandMap.put("60", "LOGSETCMD");
        commandMap.put("41", "READMOTORCONFREAD");
        commandMap.put("43", "READANTCFG");
        commandMap.put("50", "EQUIPMODE");
        commandMap.put("80", "READPRODPARAM");
        commandMap.put("81", "WRITEPRODPARAM");
        commandMap.put("86", "SELFDEFINE-86");
        commandMap.put("87", "SELFDEFINE-87");
        // These four-character keys only match a four-character serial such as "9044". A
        // two-character serial "90" matches the SELFDEFINE entry instead.
        commandMap.put("9044", "FASTDWNSOFT");
        commandMap.put("9045", "FASTDWNSOFT");
        commandMap.put("9046", "FASTDWNSOFT");
        commandMap.put("30", "COMDWNCONFIGURE");

        list.add(commandMap);
        // Stays empty when no key equals serial, so callers get "" rather than null for an unknown
        // code, including a null serial.
        String name = "";
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey().equals(serial)) {
                    name = entry.getValue();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * @param version 软件版本
     * @param subMenu 菜单唯一标识
     * @param devType 设备类型
     * @return 返回查询到的信息
     */
    public static List<Map<String, Object>> queryMenu(final Context context, final String vendor, final String userType, final String version, final String subMenu, final String devType) {
        // Remains null when the query matches no rows or the database cannot be opened. It becomes
        // an empty list when rows match but every one is dropped for lacking a resolvable title.
        List<Map<String, Object>> resultList = null;
        // All reads and writes of the shared database lock on DatabaseLock.class, so only one of
        // these methods touches it at a time.
        synchronized (DatabaseLock.class) {
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            try {
                String[] columns = new String[]{"icon", "vendor", "title", "res", "userType", "version", "subMenu", "devType"};
                // Each argument is quoted through escapeSql and wrapped in % wildcards, so vendor,
                // userType, version and devType match as substrings of the stored text, while
                // subMenu must match exactly. Rows whose vendor is '00' pass the vendor test for
                // any vendor. Because only quotes are escaped, a % or _ inside an argument still
                // acts as a LIKE wildcard.
                String selection = "(vendor like '%" + escapeSql(vendor) + "%' or vendor = '00') and userType like  '%" + escapeSql(userType) + "%' and version like '%" + escapeSql(version) + "%' and subMenu = '" + escapeSql(subMenu) + "' and devType like '%" + escapeSql(devType) + "%'";
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                // Ordered by _id, which saveMenu sets to each item's position in the menu XML, so
                // menus come back in file order.
                cursor = dbManager.queryOrdered("st_menu", columns, selection, "_id");
                int titleResourceId = 0;
                // moveToFirst returns false on an empty cursor, so the do-while body, which reads
                // the current row before advancing, only runs when at least one row exists.
                if (cursor.moveToFirst()) {
                    resultList = new ArrayList<>();
                    do {
                        String title = cursor.getString(2);
                        // Reset for every row so that a title id resolved for a previous row
                        // cannot carry over to a row whose lookup fails.
                        titleResourceId = 0;
                        try {
                            // A title such as "@string/menu_x" is resolved by looking up a
                            // declared field named "menu_x" on StringResources and reading its int
                            // value from a new instance. A missing field, or any other reflection
                            // failure, is caught below and leaves the id at 0. A title without the
                            // prefix is treated the same way.
                            if (title.startsWith("@string/")) {
                                String str = title.substring("@string/".length());
                                Field field = StringResources.class.getDeclaredField(str);
                                titleResourceId = field.getInt(StringResources.class.newInstance());
                            } else {
                                titleResourceId = 0;
                            }
                        } catch (Exception e) {
                            // 默认语言中不存在该资源ID时跳过该菜单
                        }
                        // A zero id drops the row entirely, so menu entries whose title has no
                        // matching field never reach the caller.
                        if (0 != titleResourceId) {
                            Map<String, Object> map = new HashMap<>();
                            String iconResId = cursor.getString(0);
                            int resId = 0;
                            try {
                                // Icons follow the same "@drawable/" reflection lookup on
                                // DrawableRes, but unlike titles a failure only leaves the icon id
                                // at 0 and the row is still returned. saveMenu stores "0" for an
                                // item with an empty icon attribute, which takes this path.
                                if (iconResId.startsWith("@drawable/")) {
                                    String str = iconResId.substring("@drawable/".length());
                                    Field field = DrawableRes.class.getDeclaredField(str);
                                    resId = field.getInt(DrawableRes.class.newInstance());
                                } else {
                                    resId = 0;
                                }
                            } catch (Exception e) {
                                // 找不到图片资源ID时使用0
                            }
                            map.put("icon", resId);
                            map.put("vendor", cursor.getString(1));
                            map.put("title", titleResourceId);
                            map.put("res", cursor.getString(3));
                            map.put("userType", cursor.getString(4));
                            map.put("version", cursor.getString(5));
                            map.put("subMenu", cursor.getString(6));
                            map.put("devType", cursor.getString(7));
                            resultList.add(map);
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // An exception thrown mid-iteration stops the loop, so the method returns whatever
                // rows were added before it, which may be a partial list.
                logError("[DBAccess getMenu]Exception:" + e.toString());
                e.printStackTrace();
            }
            if (null != cursor) {
                cursor.close();
            }
            if (null != dbManager) {
                dbManager.close();
            }
        }
        return resultList;
    }

    /**
     * @param is xml文件的是输入流
     * @return 返回天线类AntennaDataStruct的数组
     */
    public static List<AntennaDataStruct> parseAntennaData(InputStream is) {
        NodeList nodeList;
        Node node;
        List<AntennaDataStruct> itemList = new ArrayList<>();
        try {
            // Parses the whole stream into a DOM with default factory settings. The stream is
            // neither closed here nor by the caller shown in this class.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(is);


            NodeList root = document.getElementsByTagName("Antenna");
            // Only the first Antenna element is used. If the document has none, item(0) returns
            // null and the resulting NullPointerException is caught below, giving an empty list.
            nodeList = root.item(0).getChildNodes();

            int count = nodeList.getLength();
            // getChildNodes includes whitespace text nodes, so a count above zero does not mean
            // any item elements exist. The loop below filters by node name.
            if (count == 0) {
                logError("[XMLHelper]getAntennaData: Antenna data is null");
            } else {
                for (int i = 0; i < count; i++) {
                    node = nodeList.item(i);
                    // Only direct children named exactly "item" become entries. Comments, text and
                    // other element names are skipped.
                    if (node.getNodeName().equals("item")) {
                        AntennaDataStruct ada = new AntennaDataStruct();
                        // Every one of the eleven attributes must be present. A missing attribute
                        // makes getNamedItem return null, and the NullPointerException is caught
                        // below, so parsing stops and the list keeps only the items completed
                        // before that one.
                        ada.bomCode = (node.getAttributes().getNamedItem("bomCode").getNodeValue()).trim();
                        ada.type = (node.getAttributes().getNamedItem("type").getNodeValue()).trim();
                        ada.model = (node.getAttributes().getNamedItem("model").getNodeValue()).trim();
                        ada.band = (node.getAttributes().getNamedItem("band").getNodeValue()).trim();
                        ada.gain = (node.getAttributes().getNamedItem("gain").getNodeValue()).trim();
                        ada.vBeamWidth = (node.getAttributes().getNamedItem("vBeamWidth").getNodeValue()).trim();
                        ada.hBeamWidth = (node.getAttributes().getNamedItem("hBeamWidth").getNodeValue()).trim();
                        ada.tilt = (node.getAttributes().getNamedItem("tilt").getNodeValue()).trim();
                        ada.spec = (node.getAttributes().getNamedItem("spec").getNodeValue()).trim();
                        ada.manufacturer = (node.getAttributes().getNamedItem("manufacturer").getNodeValue()).trim();
                        ada.desc = (node.getAttributes().getNamedItem("desc").getNodeValue()).trim();
                        itemList.add(ada);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so callers such as initDatabase cannot tell
            // a failed parse from an empty file; both give an empty list.
            logError("[XMLHelper]getAntennaData Exception: " + e.toString());
        } finally {
            System.gc();
        }
        return itemList;
    }

    /**
     * @param filePath  文件路径
     * @param devType   设备类型
     * @param pFrameLen 包长
     * @param max485    485地址
     * @param version   协议版本
     * @return 返回的命令帧列表
     */
    public static List<String> buildCommandFrames(String filePath, byte devType, int pFrameLen, byte max485, String version) {
        List<String> dataList = new ArrayList<>();
        // Returns null straight away when FileChunkReader gives null. An empty chunk list instead
        // yields an empty frame list. Each chunk is treated as a character string whose length is
        // halved to give its byte count.
        List<String> fileDataList = FileChunkReader.readChunks(filePath, pFrameLen);
        if (fileDataList == null) {
            return null;
        }
        int count = fileDataList.toArray().length;
        String mPackageCount;
        String sPackageLen;
        String sMaster;
        String sCount;
        for (int i = 0; i < count; i++) {
            int offset;
            // For devType 1 the length field is the chunk's byte count. Otherwise one extra byte
            // is counted, which matches the max485 byte added to the payload in the non-AISG
            // branch below. For example, chunk "A1B2C3" has length 6, giving 3 for devType 1 and 4
            // otherwise. This rule also applies on the "1.1" path, which adds no such byte.
            if (1 == devType) {
                offset = String.valueOf(fileDataList.toArray()[i]).length() / 2;
            } else {
                offset = String.valueOf(fileDataList.toArray()[i]).length() / 2 + 1;
            }
            // Integer.toHexString(3) gives "3", and padHex is then called with width 2 for the
            // length field.
            mPackageCount = Integer.toHexString(offset);
            mPackageCount = ByteUtil.padHex(mPackageCount, 2);
            //是否是AISG
            if (version.equals("1.1")) {
                sMaster = "01";
                sCount = "32";
                sPackageLen = mPackageCount;
                // With version "1.1" and chunk "A1B2C3" on devType 1, the frame reads "01" + "32"
                // + the length field + "00" + "A1B2C3".
                sPackageLen = sMaster + sCount + sPackageLen + "00" + fileDataList.toArray()[i];
            } else {
                if (1 == devType) {
                    sCount = "32";
                    sPackageLen = mPackageCount;
                    // Same layout as the "1.1" frame without the leading "01".
                    sPackageLen = sCount + sPackageLen + "00" + fileDataList.toArray()[i];
                } else {
                    sCount = "89";
                    sPackageLen = mPackageCount;
                    // For other device types the code byte is "89" and the hex of max485, passed
                    // through padHex with width 2, sits between "00" and the chunk.
                    // Integer.toHexString receives the byte widened to int, so its sign is kept.
                    sPackageLen = sCount + sPackageLen + "00" + ByteUtil.padHex(Integer.toHexString(max485), 2) + fileDataList.toArray()[i];
                }
            }
            // Frames are added in chunk order, so the returned list has one frame per chunk in
            // file order.
            dataList.add(sPackageLen);
        }

        return dataList;
    }

    /**
     * Converts the item children of a menu node list into Menu beans. Unlike the other parsers, it
     * catches nothing: a missing attribute throws a NullPointerException to the caller.
     */
    public static List<Menu> parseMenuNodes(NodeList nodeList) {
        List<Menu> itemList = new ArrayList<>();

        Node node;

        // An empty list only prints a message. The loop then does nothing and an empty list is
        // returned.
        int count = nodeList.getLength();
        if (count == 0) {
            System.out.println("[XMLHelper:ChangeToList()]菜单为空");
        }

        //循环节点菜单列表生成数组
        for (int i = 0; i < count; i++) {
            node = nodeList.item(i);
            // Only direct "item" element children are read. Whitespace text nodes between elements
            // are skipped by this name check.
            if (node.getNodeName().equals("item")) {
                String title = (node.getAttributes().getNamedItem("title").getNodeValue()).trim();
                String icon = (node.getAttributes().getNamedItem("icon").getNodeValue()).trim();
                // An empty icon attribute is stored as "0". saveMenu persists it as the text "0",
                // which queryMenu later leaves at icon id 0 because it has no "@drawable/" prefix.
                if (icon.equals("")) {
                    icon = "0";
                }
                String res = (node.getAttributes().getNamedItem("res").getNodeValue()).trim();
                String vendor = (node.getAttributes().getNamedItem("vendor").getNodeValue()).trim();


                String userType = (node.getAttributes().getNamedItem("userType").getNodeValue()).trim();

                String version = (node.getAttributes().getNamedItem("version").getNodeValue()).trim();


                String subMenu = (node.getAttributes().getNamedItem("subMenu").getNodeValue()).trim();


                String devType = (node.getAttributes().getNamedItem("devType").getNodeValue()).trim();

                // The constructor takes icon, vendor, res, subMenu, title, userType, version,
                // devType in that order, which differs from the order the attributes are read
                // above. Any change to either side must keep the arguments matched to the
                // parameters.
                itemList.add(new Menu(icon, vendor, res, subMenu, title, userType, version, devType));
            }
        }
        return itemList;
    }


    /**
     * @param dev 设备参数
     */
    public static void initDailyRecord(Context context, DeviceConfig dev) {
        synchronized (DatabaseLock.class) {
            DatabaseManager dbManager = null;
            // escapeSql turns a null unitKey into the text "null", so the selection then looks for
            // unitKey = 'null' and does not fail.
            String selection = "unitKey=" + "'" + escapeSql(dev.unitKey) + "'";
            logInfo("初始化" + selection);
            try {
                // Pruning runs first, through its own connection that it opens and closes, so the
                // row count is checked before this call's possible insert. Java monitors are
                // reentrant, so this nested work inside the held DatabaseLock.class lock does not
                // block.
                trimDailyRecords(context);
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                // Every device field is written. On the update path this replaces all these
                // columns of the existing row, while the *Result columns written by saveSetResult
                // are left untouched.
                ContentValues initialValues = new ContentValues();
                initialValues.put("unitKey", dev.unitKey);
                initialValues.put("devType", dev.devType);
                initialValues.put("subUnit", dev.subUnit);
                initialValues.put("vendor", dev.vendor);
                initialValues.put("productNum", dev.productNumber);
                initialValues.put("SN", dev.serialNumber);
                initialValues.put("swVersion", dev.softwareVersion);
                initialValues.put("hwVersion", dev.hardwareVersion);
                initialValues.put("proVersion", dev.protocolVersion);
                initialValues.put("antModel", dev.antennaModel);
                initialValues.put("antSN", dev.antennaSn);
                initialValues.put("antBand", dev.bandList);
                initialValues.put("beamWidth", dev.beamWidthList);
                initialValues.put("gain", dev.gainList);
                initialValues.put("tiltRange", dev.tiltRange);
                initialValues.put("installDate", dev.installDate);
                initialValues.put("installerID", dev.installerId);
                initialValues.put("baseStationID", dev.baseStationId);
                initialValues.put("sectorID", dev.sectorId);
                initialValues.put("antBearing", dev.azimuth);
                initialValues.put("mechanicalTilt", dev.mechanicalTilt);
                initialValues.put("tiltValue", dev.tilt);
                initialValues.put("altitude", dev.altitude);
                initialValues.put("longitude", dev.longitude);
                initialValues.put("latitude", dev.latitude);
                initialValues.put("tmaModel", dev.tmaModel);
                initialValues.put("tmaSN", dev.tmaSerial);
                initialValues.put("tmaType", dev.tmaType);
                initialValues.put("tmaMinRXBand", dev.rxBandMin);
                initialValues.put("tmaMaxRXBand", dev.rxBandMax);
                initialValues.put("tmaMinTXBand", dev.txBandMin);
                initialValues.put("tmaMaxTXBand", dev.txBandMax);
                initialValues.put("tmaMaxGain", dev.maxGain);
                initialValues.put("tmaMinGain", dev.minGain);
                initialValues.put("stepGain", dev.gainResolution);
                initialValues.put("tmaMode", dev.tmaMode);
                initialValues.put("tmaGain", dev.tmaGain);
                // The "yyyy-MM-dd HH:mm:ss" timestamp stored in time is parsed back with the same
                // pattern by trimDailyRecords to find the oldest row. Writing time in any other
                // pattern would make that parse throw and stop pruning.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                initialValues.put("time", time);
                Cursor cursor = dbManager.query("st_daily_record", new String[]{"unitKey"}, selection);
                // Upsert by unitKey: an existing row is updated, otherwise a new row is inserted
                // with the same values.
                if (cursor.moveToFirst()) {
                    dbManager.update("st_daily_record", initialValues, selection);
                } else {
                    dbManager.insert("st_daily_record", initialValues);
                }
                cursor.close();
            } catch (Exception e) {
                logError("[DBAccess:initDailyRecordTable()]Exception : " + e.toString());
            } finally {
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
        }
    }

    /**
     * @param tableName 表名
     */
    public static void dropTable(Context context, String tableName) {
        // Despite its name, this deletes every row of the table through deleteAll. It does not
        // take the DatabaseLock lock, so callers that need it must hold it.
        DatabaseManager dbManager = null;
        try {
            // 打开成功后才需要关闭
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            dbManager = manager;
            dbManager.deleteAll(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.close();
            }
            System.gc();
        }
    }

    /**
     * @param index 位置
     * @param key   键
     * @param value 结果
     */
    public static void saveSetResult(Context context, String index, String key, String value, boolean flag) {
        synchronized (DatabaseLock.class) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date());
            DatabaseManager DBManager = null;
            // The row key is the index argument, compared as the unitKey column.
            String selection = "unitKey=" + "'" + escapeSql(index) + "'";
            logInfo("设置时主键" + selection);
            try {
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                DBManager = manager;
                ContentValues initialValues = new ContentValues();
                // flag true records success. Each key column gets its new value, and a matching
                // key+"Result" column gets " <<time|success text>>", where the text comes from the
                // info_success string in the context's current locale.
                if (flag) {
                    String success = " <<" + time + "|" + context.getString(R.string.info_success) + ">>";
                    // Several settings can be saved at once as parallel ';'-separated lists. For
                    // example, key "antModel;antSN" with value "M1;S1" writes antModel="M1",
                    // antSN="S1" and a success text into both antModelResult and antSNResult. The
                    // key names are used directly as column names, so they must match columns of
                    // st_daily_record.
                    if (key.contains(";")) {
                        String keys[] = key.split(";");
                        String values[] = value.split(";");
                        // When the counts differ, nothing but time is written. String.split drops
                        // trailing empty strings, so value "M1;" splits into one element against
                        // two keys and no setting is saved.
                        if (keys.length == values.length) {
                            for (int i = 0; i < keys.length; i++) {
                                initialValues.put(keys[i], values[i]);
                                initialValues.put(keys[i] + "Result", success);
                            }
                        }
                    } else {
                        initialValues.put(key, value);
                        initialValues.put(key + "Result", success);
                    }
                } else {
                    if (key.contains(";")) {
                        String keys[] = key.split(";");
                        String values[] = value.split(";");
                        if (keys.length == values.length) {
                            for (int i = 0; i < keys.length; i++) {
                                // On failure the attempted value is kept only inside the Result
                                // text, as " <<time|M1|fail text>>", and the setting column itself
                                // is left unchanged.
                                initialValues.put(keys[i] + "Result", " <<" + time + "|" + values[i] + "|" + context.getString(R.string.info_fail) + ">>");
                            }
                        }
                    } else {
                        initialValues.put(key + "Result", " <<" + time + "|" + value + "|" + context.getString(R.string.info_fail) + ">>");
                    }
                }
                // Only update is used here, never insert, so results are saved only for a unitKey
                // that initDailyRecord or one of the update methods has already created.
                initialValues.put("time", time);
                // Whether a row was updated is logged. false means no record had that unitKey.
                boolean i = DBManager.update("st_daily_record", initialValues, selection);
                logInfo("设置结果" + i);
            } catch (Exception e) {
                logInfo("设置结果出错");
                logError("[DBAccess:saveDailyRecord()]Exception : " + e.toString());
            } finally {
                if (DBManager != null) {
                    DBManager.close();
                }
                System.gc();
            }
        }
    }

    /**
     * 将天线列表数组写入到数据库中
     */
    public static void insertAntennas(Context context, List<AntennaDataStruct> antennaList) {
        DatabaseManager DBManager = null;
        try {
            // 打开成功后才需要关闭
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            DBManager = manager;

            //写入前先清空表格
            DBManager.deleteAll("st_antenna_info");

            //天线列表数组为空
            if (antennaList.size() < 0) {
                logError("[DBAccess:createAntennaTable()]antennaList is null");
            } else {
                //将天线列表数组写入到数据库中对应的表
                for (AntennaDataStruct ant : antennaList) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("bomCode", ant.bomCode);
                    initialValues.put("type", ant.type);
                    initialValues.put("model", ant.model);
                    initialValues.put("band", ant.band);
                    initialValues.put("gain", ant.gain);
                    initialValues.put("vBeamWidth", ant.vBeamWidth);
                    initialValues.put("hBeamWidth", ant.hBeamWidth);
                    initialValues.put("tilt", ant.tilt);
                    initialValues.put("spec", ant.spec);
                    initialValues.put("manufacturer", ant.manufacturer);
                    initialValues.put("desc", ant.desc);
                    DBManager.insert("st_antenna_info", initialValues);
                }
            }
        } catch (Exception e) {
            logError("[DBAccess:createAntennaTable()]Exception=" + e.toString());
        } finally {
            if (DBManager != null) {
                DBManager.close();
            }
            System.gc();
        }
    }

    /**
     * Forwards to LogWriter's operation log. Any exception from the logger is printed and
     * swallowed, so logging never interrupts the caller.
     */
    public static void logEntry(String file, String type, String op, String frame, String result) {
        try {
            LogWriter.getInstance().writeOperationLog(file, type, op, frame, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入错误日志
     * @param s 日志内容
     */
    public static void logError(String s) {
        try {
            // Goes to the fault log. Exceptions are printed and swallowed, so the many catch
            // blocks in this class that call it cannot themselves throw from logging.
            LogWriter.getInstance().writeFaultLog(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写入警告日志
     * @param s 日志内容
     */
    public static void logWarning(String s) {
        try {
            // Despite the method name, the text goes to LogWriter's link log. Failures are
            // swallowed as in the other log helpers.
            LogWriter.getInstance().writeLinkLog(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bomCode 天线BOM
     * @return 返回BOM码对应的天线信息类
     */
    public static AntennaDataStruct queryAntennaData(Context context, String bomCode) {
        synchronized (DatabaseLock.class) {
            AntennaDataStruct ant = null;
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            try {
                String[] colums = new String[]{"bomCode", "type", "model", "band", "gain", "vBeamWidth", "hBeamWidth", "tilt", "spec", "manufacturer", "desc"};
                // An exact match on bomCode, unlike the substring matches used by queryMenu and
                // queryConfigDataByModel.
                String selection = "bomCode" + "=" + "'" + escapeSql(bomCode) + "'";
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                cursor = dbManager.queryOrdered("st_antenna_info", colums, selection, "bomCode");
                // Only the first matching row is read. Since every match shares the same bomCode,
                // ordering by bomCode does not decide which duplicate comes first.
                if (cursor.moveToFirst()) {
                    ant = new AntennaDataStruct();
                    ant.bomCode = cursor.getString(0);
                    ant.type = cursor.getString(1);
                    ant.model = cursor.getString(2);
                    ant.band = cursor.getString(3);
                    ant.gain = cursor.getString(4);
                    ant.vBeamWidth = cursor.getString(5);
                    ant.hBeamWidth = cursor.getString(6);
                    ant.tilt = cursor.getString(7);
                    ant.spec = cursor.getString(8);
                    ant.manufacturer = cursor.getString(9);
                    ant.desc = cursor.getString(10);
                }
            } catch (Exception e) {
                logError("[DBAccess queryAntennaData]Exception:" + e.toString());
            }
            if (null != cursor) {
                cursor.close();
            }
            if (null != dbManager) {
                dbManager.close();
            }
            // Null means no row matched, or that opening or querying the database failed.
            return ant;
        }
    }

    /**
     * @return 返回信息列表
     */
    public static List<DeviceConfig> queryDailyRecords(Context context) {
        synchronized (DatabaseLock.class) {
            List<DeviceConfig> resultList = new ArrayList<>();
            DatabaseManager DBManager = null;
            try {
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                DBManager = manager;
                // A null column list selects every column, which the getColumnIndex lookups below
                // rely on.
                Cursor cursor = DBManager.query("st_daily_record", null, null);
                // A new cursor starts before the first row, so moveToNext visits every row, and an
                // empty table leaves the list empty.
                while (cursor.moveToNext()) {
                    DeviceConfig dev = new DeviceConfig();
                    dev.serialNumber = cursor.getString(cursor.getColumnIndex("SN"));
                    // devType is stored from a byte and read back as text. Byte.parseByte throws
                    // on a null or non-numeric value, and the catch below then ends the loop with
                    // only the rows read so far.
                    dev.devType = Byte.parseByte(cursor.getString(cursor.getColumnIndex("devType")));
                    dev.subUnit = cursor.getString(cursor.getColumnIndex("subUnit"));
                    dev.vendor = cursor.getString(cursor.getColumnIndex("vendor"));
                    dev.productNumber = cursor.getString(cursor.getColumnIndex("productNum"));
                    dev.softwareVersion = cursor.getString(cursor.getColumnIndex("swVersion"));
                    dev.hardwareVersion = cursor.getString(cursor.getColumnIndex("hwVersion"));
                    dev.protocolVersion = cursor.getString(cursor.getColumnIndex("proVersion"));
                    dev.antennaModel = cursor.getString(cursor.getColumnIndex("antModel"));
                    dev.antennaSn = cursor.getString(cursor.getColumnIndex("antSN"));
                    dev.bandList = cursor.getString(cursor.getColumnIndex("antBand"));
                    dev.beamWidthList = cursor.getString(cursor.getColumnIndex("beamWidth"));
                    dev.gainList = cursor.getString(cursor.getColumnIndex("gain"));
                    dev.tiltRange = cursor.getString(cursor.getColumnIndex("tiltRange"));
                    dev.installDate = cursor.getString(cursor.getColumnIndex("installDate"));
                    dev.installerId = cursor.getString(cursor.getColumnIndex("installerID"));
                    dev.baseStationId = cursor.getString(cursor.getColumnIndex("baseStationID"));
                    dev.sectorId = cursor.getString(cursor.getColumnIndex("sectorID"));
                    dev.azimuth = cursor.getString(cursor.getColumnIndex("antBearing"));
                    dev.mechanicalTilt = cursor.getString(cursor.getColumnIndex("mechanicalTilt"));
                    dev.tilt = cursor.getString(cursor.getColumnIndex("tiltValue"));
                    dev.altitude = cursor.getString(cursor.getColumnIndex("altitude"));
                    dev.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    dev.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    dev.tmaModel = cursor.getString(cursor.getColumnIndex("tmaModel"));
                    dev.tmaSerial = cursor.getString(cursor.getColumnIndex("tmaSN"));
                    dev.tmaType = cursor.getString(cursor.getColumnIndex("tmaType"));
                    dev.rxBandMin = cursor.getString(cursor.getColumnIndex("tmaMinRXBand"));
                    dev.rxBandMax = cursor.getString(cursor.getColumnIndex("tmaMaxRXBand"));
                    dev.txBandMin = cursor.getString(cursor.getColumnIndex("tmaMinTXBand"));
                    dev.txBandMax = cursor.getString(cursor.getColumnIndex("tmaMaxTXBand"));
                    dev.maxGain = cursor.getString(cursor.getColumnIndex("tmaMaxGain"));
                    dev.minGain = cursor.getString(cursor.getColumnIndex("tmaMinGain"));
                    dev.gainResolution = cursor.getString(cursor.getColumnIndex("stepGain"));
                    dev.tmaMode = cursor.getString(cursor.getColumnIndex("tmaMode"));
                    dev.tmaGain = cursor.getString(cursor.getColumnIndex("tmaGain"));

                    // The *Result columns hold the " <<time|...>>" texts written by saveSetResult
                    // and stay null for settings that were never saved. getColumnIndex returns -1
                    // for a column the table lacks, which makes getString throw.
                    dev.antennaModelResult = cursor.getString(cursor.getColumnIndex("antModelResult"));
                    dev.antennaSnResult = cursor.getString(cursor.getColumnIndex("antSNResult"));
                    dev.bandListResult = cursor.getString(cursor.getColumnIndex("antBandResult"));
                    dev.beamWidthListResult = cursor.getString(cursor.getColumnIndex("beamWidthResult"));
                    dev.gainListResult = cursor.getString(cursor.getColumnIndex("gainResult"));
                    dev.tiltRangeResult = cursor.getString(cursor.getColumnIndex("tiltRangeResult"));
                    dev.installDateResult = cursor.getString(cursor.getColumnIndex("installDateResult"));
                    dev.installerIdResult = cursor.getString(cursor.getColumnIndex("installerIDResult"));
                    dev.baseStationIdResult = cursor.getString(cursor.getColumnIndex("baseStationIDResult"));
                    dev.sectorIdResult = cursor.getString(cursor.getColumnIndex("sectorIDResult"));
                    dev.azimuthResult = cursor.getString(cursor.getColumnIndex("antBearingResult"));
                    dev.mechanicalTiltResult = cursor.getString(cursor.getColumnIndex("mechanicalTiltResult"));
                    dev.tiltResult = cursor.getString(cursor.getColumnIndex("tiltValueResult"));
                    dev.altitudeResult = cursor.getString(cursor.getColumnIndex("altitudeResult"));
                    dev.longitudeResult = cursor.getString(cursor.getColumnIndex("longitudeResult"));
                    dev.latitudeResult = cursor.getString(cursor.getColumnIndex("latitudeResult"));
                    dev.tmaModelResult = cursor.getString(cursor.getColumnIndex("tmaModelResult"));
                    dev.tmaSerialResult = cursor.getString(cursor.getColumnIndex("tmaSNResult"));
                    dev.tmaTypeResult = cursor.getString(cursor.getColumnIndex("tmaTypeResult"));
                    dev.rxBandMinResult = cursor.getString(cursor.getColumnIndex("tmaMinRXBandResult"));
                    dev.rxBandMaxResult = cursor.getString(cursor.getColumnIndex("tmaMaxRXBandResult"));
                    dev.txBandMinResult = cursor.getString(cursor.getColumnIndex("tmaMinTXBandResult"));
                    dev.txBandMaxResult = cursor.getString(cursor.getColumnIndex("tmaMaxTXBandResult"));
                    dev.maxGainResult = cursor.getString(cursor.getColumnIndex("tmaMaxGainResult"));
                    dev.minGainResult = cursor.getString(cursor.getColumnIndex("tmaMinGainResult"));
                    dev.gainResolutionResult = cursor.getString(cursor.getColumnIndex("stepGainResult"));
                    dev.tmaModeResult = cursor.getString(cursor.getColumnIndex("tmaModeResult"));
                    dev.tmaGainResult = cursor.getString(cursor.getColumnIndex("tmaGainResult"));
                    dev.time = cursor.getString(cursor.getColumnIndex("time"));
                    resultList.add(dev);
                }
            } catch (Exception e) {
                // A failure at any row returns the devices collected before it, not an empty list.
                logError("[DBAccess:getAllDevices()]Exception=" + e.toString());
            } finally {
                if (null != DBManager) {
                    DBManager.close();
                }
                System.gc();
            }
            return resultList;
        }
    }

    /**
     * @param is 数据流是
     * @return 返回信息数组
     */
    public static List<ConfigDataInfo> parseConfigData(InputStream is) {
        NodeList nodeList;
        Node node;
        List<ConfigDataInfo> itemList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(is);

            NodeList root = document.getElementsByTagName("ConfigData");
            // Only the first ConfigDataInfo root's children are read. A missing root or a missing
            // attribute on an item is caught below and returns the items parsed so far.
            nodeList = root.item(0).getChildNodes();
            if (nodeList.getLength() == 0) {
                logError("[XMLHelper]getConfigData:Config Data is null");
            } else {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    node = nodeList.item(i);
                    // Each item must carry bomCode, configFile, configVersion and antennaModel.
                    if (node.getNodeName().equals("item")) {
                        ConfigDataInfo ada = new ConfigDataInfo();
                        ada.bomCode = (node.getAttributes().getNamedItem("bomCode").getNodeValue()).trim();
                        ada.configFile = (node.getAttributes().getNamedItem("configFile").getNodeValue()).trim();
                        ada.configVersion = (node.getAttributes().getNamedItem("configVersion").getNodeValue()).trim();
                        ada.antennaModel = (node.getAttributes().getNamedItem("antennaModel").getNodeValue()).trim();
                        itemList.add(ada);
                    }
                }
            }
        } catch (Exception e) {
            logError("[XMLHelper]getConfigData Exception: " + e.toString());
        } finally {
            System.gc();
        }
        return itemList;
    }

    /**
     * @param dev 配置文件信息
     */
    public static void updateDeviceData(Context context, DeviceConfig dev) {
        synchronized (DatabaseLock.class) {
            DatabaseManager dbManager = null;
            String selection = "unitKey=" + "'" + escapeSql(dev.unitKey) + "'";
            logInfo("更新deviceData" + selection);
            try {
                // Pruning runs before the upsert, as in initDailyRecord.
                trimDailyRecords(context);
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                // Only antenna, installation and TMA band and gain fields are written. tiltValue,
                // tmaType, tmaMode, tmaGain and the device identity columns keep their stored
                // values on the update path.
                ContentValues initialValues = new ContentValues();
                initialValues.put("unitKey", dev.unitKey);
                initialValues.put("antModel", dev.antennaModel);
                initialValues.put("antSN", dev.antennaSn);
                initialValues.put("antBand", dev.bandList);
                initialValues.put("beamWidth", dev.beamWidthList);
                initialValues.put("gain", dev.gainList);
                initialValues.put("tiltRange", dev.tiltRange);
                initialValues.put("installDate", dev.installDate);
                initialValues.put("installerID", dev.installerId);
                initialValues.put("baseStationID", dev.baseStationId);
                initialValues.put("sectorID", dev.sectorId);
                initialValues.put("antBearing", dev.azimuth);
                initialValues.put("mechanicalTilt", dev.mechanicalTilt);
                initialValues.put("altitude", dev.altitude);
                initialValues.put("longitude", dev.longitude);
                initialValues.put("latitude", dev.latitude);
                initialValues.put("tmaModel", dev.tmaModel);
                initialValues.put("tmaSN", dev.tmaSerial);
                initialValues.put("tmaMinRXBand", dev.rxBandMin);
                initialValues.put("tmaMaxRXBand", dev.rxBandMax);
                initialValues.put("tmaMinTXBand", dev.txBandMin);
                initialValues.put("tmaMaxTXBand", dev.txBandMax);
                initialValues.put("tmaMaxGain", dev.maxGain);
                initialValues.put("tmaMinGain", dev.minGain);
                initialValues.put("stepGain", dev.gainResolution);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                initialValues.put("time", time);
                // The query only checks whether a row exists for this unitKey, which decides
                // between update and insert below.
                Cursor cursor = dbManager.query("st_daily_record", new String[]{"unitKey"}, selection);

                if (cursor.moveToFirst()) {
                    dbManager.update("st_daily_record", initialValues, selection);
                } else {
                    // A new row needs the NOT NULL columns as well.
                    initialValues.put("SN", dev.serialNumber);
                    initialValues.put("devType", dev.devType);
                    dbManager.insert("st_daily_record", initialValues);
                }
                cursor.close();
            } catch (Exception e) {
                logError("[DBAccess:updateDeviceDataTable()]Exception : " + e.toString());
            } finally {
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
        }
    }


    /**
     * Replaces the whole st_config_data table with the given list. It does not lock by itself;
     * initDatabase calls it while holding DatabaseLock.class.
     */
    public static void insertConfigData(Context context, List<ConfigDataInfo> configDataList) {
        DatabaseManager DBManager = null;
        try {
            // 打开成功后才需要关闭
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            DBManager = manager;
            //写入前先清空表格
            DBManager.deleteAll("st_config_data");
            //配置数据列表为空
            if (configDataList.size() < 0) {
                logError("[DBAccess:createConfigDataTable()]configDataList is null");
            } else {
                for (ConfigDataInfo config : configDataList) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("bomCode", config.bomCode);
                    initialValues.put("configFile", config.configFile);
                    initialValues.put("configVersion", config.configVersion);
                    initialValues.put("antennaModel", config.antennaModel);
                    DBManager.insert("st_config_data", initialValues);
                }
            }
        } catch (Exception e) {
            logError("[DBAccess:createConfigDataTable()]Exception=" + e.toString());
        } finally {
            if (DBManager != null) {
                DBManager.close();
            }
            System.gc();
        }
    }

    /**
     * @param bomCode BOM码
     * @return data
     */
    public static List<String> queryAntennaModelsByBom(Context context, String bomCode) {
        synchronized (DatabaseLock.class) {
            List<String> data = null;
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            // Exact match on bomCode. The result lists the antennaModel of every matching config
            // row, duplicates included.
            String selection = "bomCode" + "=" + "'" + escapeSql(bomCode) + "'";
            try {
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                cursor = dbManager.query("st_config_data", null, selection);
                // Created only after the database opens and the query succeeds, so a null return
                // means that step failed, while an empty list means no row matched.
                data = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String antennaModel = cursor.getString(cursor.getColumnIndex("antennaModel"));
                    data.add(antennaModel);
                }
            } catch (Exception e) {
                logError("[DBAccess queryconfigData]Exception:" + e.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
            return data;
        }
    }

    /**
     * @param is 输入流
     * @return configDataVersionArr
     */
    public static List<ConfigDataVersion> parseConfigVersion(InputStream is) {
        NodeList nodeList;
        Node node;
        List<ConfigDataVersion> itemList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(is);


            // Reads the first SoftVersion element. Each item must carry softVersion and
            // configVersion, and a missing one ends parsing with the items read so far.
            NodeList root = document.getElementsByTagName("SoftVersion");
            nodeList = root.item(0).getChildNodes();
            if (nodeList.getLength() == 0) {
                logError("[XMLHelper]getConfigDataVer:Config Data Version is null");
            } else {
                int len = nodeList.getLength();
                for (int i = 0; i < len; i++) {
                    node = nodeList.item(i);
                    if (node.getNodeName().equals("item")) {
                        ConfigDataVersion confDataVer = new ConfigDataVersion();
                        confDataVer.softVersion = (node.getAttributes().getNamedItem("softVersion").getNodeValue()).trim();
                        confDataVer.configVersion = (node.getAttributes().getNamedItem("configVersion").getNodeValue()).trim();
                        itemList.add(confDataVer);
                    }
                }
            }
        } catch (Exception e) {
            logError("[XMLHelper]getConfigDataVer Exception: " + e.toString());
        } finally {
            System.gc();
        }
        return itemList;
    }

    /**
     * Rebuilds the reference tables from the bundled raw resources while holding
     * DatabaseLock.class for the whole sequence. Other locked reads and writes therefore wait
     * until all four tables are refilled.
     */
    public static void initDatabase(Context context) {
        synchronized (DatabaseLock.class) {
            // Each call opens and closes its own connection. st_session is only cleared here and
            // not refilled by this method.
            dropTable(context, "st_session");
            dropTable(context, "st_menu");
            dropTable(context, "st_antenna_info");
            dropTable(context, "st_config_data");
            dropTable(context, "st_softver_configver");

            //初始化菜单数据
            Resources res = context.getResources();
            // Menu parsing is the one step whose exceptions are only partly caught. A
            // NullPointerException from a missing Menu element or attribute propagates out of
            // initDatabase, and the steps after it do not run.
            InputStream menuIs = res.openRawResource(R.raw.menu);
            // parseMenu can return null. saveMenu then throws inside its try after clearing
            // st_menu, and the menu table stays empty.
            List<Menu> menuList = parseMenu(menuIs);
            saveMenu(context, menuList);

            //初始化天线数据
            InputStream antIs = res.openRawResource(R.raw.antenna_data);
            // Parse failures here only yield an empty list, so the antenna table ends up empty
            // while initialization carries on with the next resource.
            List<AntennaDataStruct> antList = parseAntennaData(antIs);
            insertAntennas(context, antList);

            //初始化配置文件数据
            InputStream confIs = res.openRawResource(R.raw.config_data);
            List<ConfigDataInfo> confDataList = parseConfigData(confIs);
            insertConfigData(context, confDataList);

            //初始化配置文件版本
            InputStream confVerIs = res.openRawResource(R.raw.config_data_version);
            List<ConfigDataVersion> confDataVerList = parseConfigVersion(confVerIs);
            // Parsing and inserting run one after the other for each resource. Moving a parse
            // after its insert, or before the matching dropTable, would change which data ends up
            // stored.
            insertConfigVersions(context, confDataVerList);
        }
    }

    /**
     * Stores only the TMA gain, with a fresh time, for the unit identified by dev.unitKey. The row
     * is created when missing.
     */
    public static void updateTmaGain(Context context, DeviceConfig dev) {
        synchronized (DatabaseLock.class) {
            DatabaseManager dbManager = null;
            String selection = "unitKey=" + "'" + escapeSql(dev.unitKey) + "'";
            logInfo("更新增益模式" + selection);
            try {
                trimDailyRecords(context);
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                // unitKey is included in the values, so an inserted row carries its key. On update
                // it rewrites the key with the same value.
                ContentValues initialValues = new ContentValues();
                initialValues.put("unitKey", dev.unitKey);
                initialValues.put("tmaGain", dev.tmaGain);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                initialValues.put("time", time);
                dbManager.update("st_daily_record", initialValues, selection);
                // The existence check picks the branch: an existing row receives the values again,
                // and a missing one is inserted with SN and devType added.
                Cursor cursor = dbManager.query("st_daily_record", new String[]{"unitKey"}, selection);
                if (cursor.moveToFirst()) {
                    dbManager.update("st_daily_record", initialValues, selection);
                } else {
                    // A new row needs the NOT NULL columns as well.
                    initialValues.put("SN", dev.serialNumber);
                    initialValues.put("devType", dev.devType);
                    dbManager.insert("st_daily_record", initialValues);
                }
            } catch (Exception e) {
                logError("[DBAccess:updateDeviceDataTable()]Exception : " + e.toString());
            } finally {
                if (null != dbManager) {
                    dbManager.close();
                }

                System.gc();
            }
        }
    }

    /**
     * Replaces st_softver_configver with the given list, one row per entry. It takes no lock
     * itself.
     */
    public static void insertConfigVersions(Context context, List<ConfigDataVersion> configDataVerList) {
        DatabaseManager DBManager = null;
        try {
            // 打开成功后才需要关闭
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            DBManager = manager;

            //写入前先清空表格
            DBManager.deleteAll("st_softver_configver");

            //配置版本列表为空
            if (configDataVerList.size() < 0) {
                logError("[DBAccess:createConfigDataVerTable()]configDataVerList is null");
            } else {
                for (ConfigDataVersion confDataVer : configDataVerList) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("softVersion", confDataVer.softVersion);
                    initialValues.put("configVersion", confDataVer.configVersion);
                    DBManager.insert("st_softver_configver", initialValues);
                }
            }
        } catch (Exception e) {
            logError("[DBAccess:createConfigDataVerTable()]Exception=" + e.toString());
        } finally {
            if (DBManager != null) {
                DBManager.close();
            }

            System.gc();
        }
    }

    /**
     * Returns every model in st_antenna_info ordered by bomCode. Duplicates are kept, and the
     * result is never null; it is empty on error or when the table has no rows.
     */
    public static ArrayList<String> queryAntennaModelNames(final Context context) {
        synchronized (DatabaseLock.class) {
            ArrayList<String> resultList = new ArrayList<String>();
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            try {
                String[] colums = new String[]{"model"};
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                // Selecting only "model" puts it at column index 0, which the getString(0) below
                // depends on.
                cursor = dbManager.queryOrdered("st_antenna_info", colums, null, "bomCode");
                if (cursor.moveToFirst()) {
                    do {
                        resultList.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                logError("[DBAccess queryAntennaModelList]Exception:" + e.toString());
            }
            if (null != cursor) {
                cursor.close();
            }
            if (null != dbManager) {
                dbManager.close();
            }
            return resultList;
        }
    }

    /**
     * @param antennaModel 天线型号
     * @return list
     */
    public static List<ConfigDataInfo> queryConfigDataByModel(final Context context, String antennaModel) {
        synchronized (DatabaseLock.class) {
            List<ConfigDataInfo> list = null;
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            // Substring match: "ABC" matches stored models "ABC-1" and "XABC". escapeSql only
            // doubles quotes, so % and _ in the argument remain wildcards.
            String selection = "antennaModel" + " like " + "'%" + escapeSql(antennaModel) + "%'";
            try {
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                cursor = dbManager.query("st_config_data", null, selection);
                // Null is returned only if opening or querying fails before this line; after it,
                // an error returns the rows read so far.
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ConfigDataInfo config = new ConfigDataInfo();
                    config.setBomCode(cursor.getString(cursor.getColumnIndex("bomCode")));
                    config.setConfigFile(cursor.getString(cursor.getColumnIndex("configFile")));
                    config.setConfigVersion(cursor.getString(cursor.getColumnIndex("configVersion")));
                    config.setAntennaModel(cursor.getString(cursor.getColumnIndex("antennaModel")));
                    list.add(config);
                }
            } catch (Exception e) {
                logError("[DBAccess queryconfigData]Exception:" + e.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
            return list;
        }
    }

    /**
     * Parses a menu XML stream and delegates to parseMenuNodes for the children of the first Menu
     * element.
     */
    public static List<Menu> parseMenu(InputStream is) {
        List<Menu> items = null;
        NodeList nodeList;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(is);
            NodeList root = document.getElementsByTagName("Menu");
            // No Menu element makes item(0) null, and the resulting NullPointerException is not
            // among the caught types, so it reaches the caller instead of producing null.
            nodeList = root.item(0).getChildNodes();
            items = parseMenuNodes(nodeList);
        } catch (ParserConfigurationException e1) {
            // Parser, SAX and I/O errors are printed only. items then stays null, so callers must
            // handle a null return.
            e1.printStackTrace();
        } catch (SAXException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            System.gc();
        }
        return items;
    }


    /**
     * Same upsert pattern as updateTmaGain, but for the tmaMode column.
     */
    public static void updateTmaMode(Context context, DeviceConfig dev) {
        synchronized (DatabaseLock.class) {
            DatabaseManager dbManager = null;
            String selection = "unitKey=" + "'" + escapeSql(dev.unitKey) + "'";
            logInfo("更新增益模式" + selection);
            try {
                trimDailyRecords(context);
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                ContentValues initialValues = new ContentValues();
                initialValues.put("unitKey", dev.unitKey);
                // Only tmaMode, unitKey and time are written, so other stored columns of an
                // existing row are kept.
                initialValues.put("tmaMode", dev.tmaMode);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                initialValues.put("time", time);
                dbManager.update("st_daily_record", initialValues, selection);
                Cursor cursor = dbManager.query("st_daily_record", new String[]{"unitKey"}, selection);
                if (cursor.moveToFirst()) {
                    dbManager.update("st_daily_record", initialValues, selection);
                } else {
                    // A new row needs the NOT NULL columns as well.
                    initialValues.put("SN", dev.serialNumber);
                    initialValues.put("devType", dev.devType);
                    dbManager.insert("st_daily_record", initialValues);
                }
            } catch (Exception e) {
                logError("[DBAccess:updateDeviceDataTable()]Exception : " + e.toString());
            } finally {
                if (null != dbManager) {
                    dbManager.close();
                }

                System.gc();
            }
        }
    }

    /**
     * Replaces st_menu with the given items. A null list throws after the table is cleared, and
     * the exception is printed, leaving the table empty.
     */
    public static void saveMenu(Context context, List<Menu> menuList) {
        DatabaseManager DBManager = null;
        try {
            // 打开成功后才需要关闭
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            DBManager = manager;
            //写入前先清空表格
            DBManager.deleteAll("st_menu");
            //菜单列表为空
            if (menuList.size() < 0) {
                System.out.println("[DBAccess:saveMenu()]menuList is null");
            } else {
                // i becomes the _id, so the first item gets 0, the second 1, and so on. Inserting
                // with a duplicate _id would clash, which is why the table is emptied before this
                // loop.
                int i = 0;
                for (Menu menu : menuList) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("_id", i);
                    // String.valueOf turns the icon into its text form, such as "0" for an item
                    // whose icon attribute was empty.
                    initialValues.put("icon", String.valueOf(menu.getIcon()));
                    initialValues.put("title", menu.getTitle());
                    initialValues.put("res", menu.getRes());
                    initialValues.put("vendor", menu.getVendor());
                    initialValues.put("userType", menu.getUserType());
                    initialValues.put("version", menu.getVersion());
                    initialValues.put("subMenu", menu.getSubMenu());
                    initialValues.put("devType", menu.getDevType());
                    DBManager.insert("st_menu", initialValues);
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != DBManager) {
                DBManager.close();
            }
            System.gc();
        }
    }

    /**
     * @param s 日志内容
     */
    public static void logInfo(String s) {
        // Writes to LogWriter's working log, which the upsert methods use to record their
        // selection strings and saveSetResult uses for the update outcome. Exceptions are
        // swallowed.
        try {
            LogWriter.getInstance().writeWorkingLog(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the antennaModel of every row in st_config_data, with no filter and no ORDER BY, so
     * the order is whatever the query returns and duplicates are kept. Null means the open or
     * query failed.
     */
    public static List<String> queryAllAntennaModels(Context context) {
        synchronized (DatabaseLock.class) {
            List<String> data = null;
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            try {
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                cursor = dbManager.query("st_config_data", null, null);
                data = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String antennaModel = cursor.getString(cursor.getColumnIndex("antennaModel"));
                    data.add(antennaModel);
                }
            } catch (Exception e) {
                logError("[DBAccess queryconfigData]Exception:" + e.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
            return data;
        }
    }

    public static List<ConfigDataVersion> queryConfigVersions(Context context, String version) {
        synchronized (DatabaseLock.class) {
            List<ConfigDataVersion> data = null;
            DatabaseManager dbManager = null;
            Cursor cursor = null;
            // Exact match on softVersion. The result holds every config version paired with that
            // software version.
            String selection = "softVersion" + "=" + "'" + escapeSql(version) + "'";
            try {
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                cursor = dbManager.query("st_softver_configver", null, selection);
                data = new ArrayList<>();
                ConfigDataVersion configDataVersion = null;
                while (cursor.moveToNext()) {
                    // Built through the two-argument constructor, unlike parseConfigVersion, which
                    // sets the fields directly.
                    configDataVersion = new ConfigDataVersion(cursor.getString(cursor.getColumnIndex("softVersion")), cursor.getString(cursor.getColumnIndex("configVersion")));
                    data.add(configDataVersion);
                }
            } catch (Exception e) {
                logError("[DBAccess queryConfigVersion]Exception:" + e.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
            return data;
        }
    }

    /**
     * Same upsert pattern as updateTmaGain, storing dev.tilt in the tiltValue column.
     */
    public static void updateTiltValue(Context context, DeviceConfig dev) {
        synchronized (DatabaseLock.class) {
            DatabaseManager dbManager = null;
            String selection = "unitKey=" + "'" + escapeSql(dev.unitKey) + "'";
            logInfo("更新倾角值" + selection);
            try {
                // Runs before the write, so a new row from this call is never pruned in the same
                // call.
                trimDailyRecords(context);
                // 打开成功后才需要关闭
                DatabaseManager manager = new DatabaseManager(context);
                manager.open();
                dbManager = manager;
                ContentValues initialValues = new ContentValues();
                initialValues.put("unitKey", dev.unitKey);
                initialValues.put("tiltValue", dev.tilt);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = format.format(new Date());
                initialValues.put("time", time);
                dbManager.update("st_daily_record", initialValues, selection);
                Cursor cursor = dbManager.query("st_daily_record", new String[]{"unitKey"}, selection);
                if (cursor.moveToFirst()) {
                    dbManager.update("st_daily_record", initialValues, selection);
                } else {
                    // A new row needs the NOT NULL columns as well.
                    initialValues.put("SN", dev.serialNumber);
                    initialValues.put("devType", dev.devType);
                    dbManager.insert("st_daily_record", initialValues);
                }
            } catch (Exception e) {
                logError("[DBAccess:updateDeviceDataTable()]Exception : " + e.toString());
            } finally {
                if (null != dbManager) {
                    dbManager.close();
                }
                System.gc();
            }
        }
    }


    /**
     * 记录超过50条时删除时间最早的一条
     */
    public static void trimDailyRecords(Context context) {
        // Keeps st_daily_record from growing past about 51 rows. It is called from initDailyRecord
        // and the update methods before they write.
        DatabaseManager dbManager = null;
        Cursor cursor = null;
        try {
            // 打开成功后才需要关闭
            DatabaseManager manager = new DatabaseManager(context);
            manager.open();
            dbManager = manager;
            cursor = dbManager.query("st_daily_record", null, null);
            String oldestId = null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = 0;
            // Nothing is deleted at 50 rows or fewer. Traced: at 50 rows nothing goes and the
            // following insert makes 51; the next call deletes one row, giving 50, and its insert
            // makes 51 again. Each call removes at most one row, so a table that somehow holds 60
            // rows shrinks by one per call.
            if (cursor.getCount() > 50) {
                while (cursor.moveToNext()) {
                    // Rows are identified by _id, so only the single oldest row is deleted.
                    String tmp = cursor.getString(cursor.getColumnIndex("_id"));
                    // time must be a string in "yyyy-MM-dd HH:mm:ss" form, as written by the
                    // upsert methods. A null or differently formatted value throws, the catch
                    // below logs it, and no row is deleted.
                    long t = format.parse(cursor.getString(cursor.getColumnIndex("time"))).getTime();
                    // A time of 0 marks that no row has been seen yet, so the first row becomes
                    // the initial candidate.
                    if (time == 0) {
                        time = t;
                        oldestId = tmp;
                    } else {
                        long t2 = t - time;
                        // Only a strictly earlier time replaces the candidate, so among rows with
                        // equal oldest times, the first one the cursor visits is deleted.
                        if (t2 < 0) {
                            time = t;
                            oldestId = tmp;
                        }
                    }
                }
            }
            // oldestId stays null when the table has 50 rows or fewer, so the delete is skipped.
            if (null != oldestId) {
                String whereClause = "_id" + "=?";
                String args[] = new String[]{oldestId};
                // The id is passed as a bound argument instead of being concatenated into the
                // where clause.
                dbManager.deleteWhere("st_daily_record", whereClause, args);
            }
        } catch (Exception e) {
            logError("[DBAccess:tableRow50()]Exception : " + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != dbManager) {
                dbManager.close();
            }
            System.gc();
        }
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(Object value) {
        // Doubles each single quote so that a value can sit inside the '...' literals built by the
        // callers: "O'Brien" becomes "O''Brien". String.valueOf turns null into the text "null",
        // and the other LIKE wildcards are left as they are.
        return String.valueOf(value).replace("'", "''");
    }

}
