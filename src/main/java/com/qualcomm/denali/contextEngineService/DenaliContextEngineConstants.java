/*
 * Holds the shared names and layouts for the context engine's database. For each table there is a
 * table-name string and a Column array, and each Column pairs a column name with a ColumnType from
 * DBUtil. The column names live in nested holder classes that contain only String constants.
 * Several holders serve more than one table: the Wi-Fi, Bluetooth, inference-engine and
 * applications groups each draw their columns from one shared holder. Nothing here links a table
 * string to its schema array except their names, so code that uses a table must pick both itself.
 */
package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.DBUtil.Column;
import com.qualcomm.denali.contextEngineService.DBUtil.ColumnType;

/**
 * Acts only as a namespace: every member is static, and each nested class holds nothing but String
 * constants.
 */
public class DenaliContextEngineConstants
{
    /**
     * Intent action string for plugin processing.
     */
    public static final String PROCESSING_RECEIVER_FILTER = "com.qualcomm.denali.ContextEngineService.ProcessPlugins";
    
    /**
     * One database name covers every table declared below, so renaming it points all of them at a
     * different database together.
     */
    public static final String DENALI_DB_NAME = "denalidb";
    
    /**
     * Here the field name and the stored table name match, but not for every table below
     * (WifiInfoTable is stored as "WifiTable"). Refer to tables through these constants rather
     * than rebuilding names from the field names.
     */
    public static final String DataLoggerInfoTable = "DataLoggerInfoTable";
    
    /**
     * Each schema lists its Columns in the order they should appear. Being final fixes only the
     * array reference: the elements can still be reassigned, and every user shares this one array.
     * Treat the schema arrays as read-only.
     */
    public static final Column[] DataLoggerInfoTableSchema = { 
        new Column(DataLoggerInfoTableColumnNames.COMPONENT_NAME, ColumnType.TEXT), 
        new Column(DataLoggerInfoTableColumnNames.COMPONENT_VERSION, ColumnType.TEXT),
        new Column(DataLoggerInfoTableColumnNames.TIMESTAMP, ColumnType.INTEGER)
        };
    
    /**
     * The schema above reads these same constants, so changing a string here renames the column in
     * the schema as well.
     */
    public static final class DataLoggerInfoTableColumnNames
    {
        public static final String COMPONENT_NAME = "component_name";
        /**
         * The stored column is "version", not a name built from the field name, so hand-written
         * queries must use this string.
         */
        public static final String COMPONENT_VERSION = "version";
        /**
         * The string "timestamp" recurs in several holders below. It is a separate column in each
         * table, and the constants are not shared between holders.
         */
        public static final String TIMESTAMP = "timestamp";
    }
    
    public static final String AndroidBrowserHistoryTable = "AndroidBrowserHistoryTable";
    /**
     * Holds two INTEGER time columns, TIMESTAMP and NORMALIZED_TIME, next to the TEXT url.
     */
    public static final Column[] AndroidBrowserHistoryTableSchema = { 
        new Column(AndroidBrowserHistoryTableColumnNames.URL, ColumnType.TEXT), 
        new Column(AndroidBrowserHistoryTableColumnNames.TIMESTAMP, ColumnType.INTEGER),
        new Column(AndroidBrowserHistoryTableColumnNames.NORMALIZED_TIME, ColumnType.INTEGER)
    };
    
    public static final class AndroidBrowserHistoryTableColumnNames
    {
        public static final String URL = "url";
        public static final String TIMESTAMP = "timestamp";
        /**
         * Column naming is not uniform across tables: this one is camelCase, while
         * DataLoggerInfoTable uses snake_case such as "component_name". Use the constants rather
         * than guessing a name's style.
         */
        public static final String NORMALIZED_TIME = "normalizedTime";
    }
    
    public static final String MotionEventsTable = "MotionEventsTable";
    /**
     * Every column in this table is INTEGER, so each value, including ALGO_ID and EVENT, is stored
     * as a whole number.
     */
    public static final Column[] MotionEventsTableSchema = { 
        new Column(MotionEventsTableColumnNames.TIME, ColumnType.INTEGER),
        new Column(MotionEventsTableColumnNames.ALGO_ID, ColumnType.INTEGER),
        new Column(MotionEventsTableColumnNames.EVENT, ColumnType.INTEGER)
    };

    public static final class MotionEventsTableColumnNames
    {
        public static final String TIME = "time";
        public static final String ALGO_ID = "algoID";
        public static final String EVENT = "event";
    }

    public static final String WRTimesTable = "WRTimesTable";
    /**
     * The trailing comma after the last Column is legal in a Java array initializer and adds no
     * element, so the schema has six columns.
     */
    public static final Column[] WRTimesTableSchema = { 
        new Column(WRTimesTableColumnNames.COUNT, ColumnType.INTEGER),
        new Column(WRTimesTableColumnNames.TIME_BIN, ColumnType.INTEGER),
        new Column(WRTimesTableColumnNames.PERCENT_WALKING, ColumnType.INTEGER),
        new Column(WRTimesTableColumnNames.MINUTES_WALKING, ColumnType.INTEGER),
        new Column(WRTimesTableColumnNames.PERCENT_RUNNING, ColumnType.INTEGER),
        new Column(WRTimesTableColumnNames.MINUTES_RUNNING, ColumnType.INTEGER),
    };

    public static final class WRTimesTableColumnNames
    {
        public static final String COUNT = "count";
        /**
         * The field is TIME_BIN, but the stored column name is just "time".
         */
        public static final String TIME_BIN = "time";
        public static final String PERCENT_WALKING = "percentWalking";
        public static final String MINUTES_WALKING = "minutesWalking";
        public static final String PERCENT_RUNNING = "percentRunning";
        public static final String MINUTES_RUNNING = "minutesRunning";
    }
    
    public static final String WRDaysTable = "WRDaysTable";
    /**
     * Mirrors WRTimesTable with DAY in place of TIME_BIN. The trailing comma again leaves six
     * columns.
     */
    public static final Column[] WRDaysTableSchema = { 
        new Column(WRDaysTableColumnNames.COUNT, ColumnType.INTEGER),
        new Column(WRDaysTableColumnNames.DAY, ColumnType.INTEGER),
        new Column(WRDaysTableColumnNames.PERCENT_WALKING, ColumnType.INTEGER),
        new Column(WRDaysTableColumnNames.MINUTES_WALKING, ColumnType.INTEGER),
        new Column(WRDaysTableColumnNames.PERCENT_RUNNING, ColumnType.INTEGER),
        new Column(WRDaysTableColumnNames.MINUTES_RUNNING, ColumnType.INTEGER),
    };

    /**
     * A separate holder from WRTimesTableColumnNames, even though five of its six strings are
     * identical. Editing one holder does not change the other table's columns.
     */
    public static final class WRDaysTableColumnNames
    {
        public static final String COUNT = "count";
        public static final String DAY = "day";
        public static final String PERCENT_WALKING = "percentWalking";
        public static final String MINUTES_WALKING = "minutesWalking";
        public static final String PERCENT_RUNNING = "percentRunning";
        public static final String MINUTES_RUNNING = "minutesRunning";
    }
    
    public static final String ChargingStateTable = "ChargingStateTable";
    /**
     * Two INTEGER columns, so CHARGING_STATE holds a whole-number code alongside its timestamp.
     */
    public static final Column[] ChargingStateTableSchema = { 
        new Column(ChargingStateTableColumnNames.CHARGING_STATE, ColumnType.INTEGER), 
        new Column(ChargingStateTableColumnNames.TIMESTAMP, ColumnType.INTEGER)
    };

    public static final class ChargingStateTableColumnNames
    {
        /**
         * Stored as "state". The applications usage table names its own column "chargingState", so
         * the two tables do not share this column name.
         */
        public static final String CHARGING_STATE = "state";
        public static final String TIMESTAMP = "timestamp";
    }
    
    /**
     * The stored name is "ContactsInteractionsTable", which does not match the field name, so only
     * the constant gives the right table.
     */
    public static final String ContactsInteractionTable = "ContactsInteractionsTable";
    /**
     * Seven columns in all. NUMBER and LOOKUP_KEY are TEXT, so a number such as "+0123" keeps its
     * leading symbol and zero instead of being turned into an integer.
     */
    public static final Column[] ContactsInteractionTableSchema = { 
        new Column(ContactsInteractionTableColumnNames.CONTACT_ID, ColumnType.INTEGER), 
        new Column(ContactsInteractionTableColumnNames.LOOKUP_KEY, ColumnType.TEXT),
        new Column(ContactsInteractionTableColumnNames.NUMBER, ColumnType.TEXT),
        new Column(ContactsInteractionTableColumnNames.TIMESTAMP, ColumnType.INTEGER),
        new Column(ContactsInteractionTableColumnNames.NORMALIZED_TIME, ColumnType.INTEGER),
        new Column(ContactsInteractionTableColumnNames.LENGTH, ColumnType.INTEGER), 
        new Column(ContactsInteractionTableColumnNames.TYPE, ColumnType.INTEGER)
    };

    public static final class ContactsInteractionTableColumnNames
    {
        public static final String CONTACT_ID = "contactId";
        public static final String LOOKUP_KEY = "lookupKey";
        public static final String NUMBER = "number";
        public static final String TIMESTAMP = "timestamp";
        public static final String NORMALIZED_TIME = "normalizedTime";
        public static final String LENGTH = "length";
        public static final String TYPE = "type";
    }
    
    /**
     * The field is WifiInfoTable, but the table is stored as "WifiTable". It holds only TEXT bssid
     * and ssid pairs.
     */
    public static final String WifiInfoTable = "WifiTable";
    public static final Column[] WifiInfoTableSchema = { 
        new Column(WifiColumnNames.BSSID, ColumnType.TEXT), 
        new Column(WifiColumnNames.SSID, ColumnType.TEXT)
        };

    /**
     * Scan rows carry no BSSID or SSID of their own; their only identifying column is the INTEGER
     * INFO_ROW. A Column holds just a name and a type, so any relation to WifiInfoTable is not
     * declared here.
     */
    public static final String WifiScanTable = "WifiScanTable";
    public static final Column[] WifiScanTableSchema = { 
        new Column(WifiColumnNames.INFO_ROW, ColumnType.INTEGER),
        new Column(WifiColumnNames.SCAN_TIMESTAMP, ColumnType.INTEGER),
        new Column(WifiColumnNames.SCAN_LEVEL, ColumnType.INTEGER),
        new Column(WifiColumnNames.SCAN_TIMESTAMP_TOW, ColumnType.INTEGER)
    };

    /**
     * Five INTEGER columns: INFO_ROW, then start and end timestamps, each paired with its own _TOW
     * column.
     */
    public static final String WifiConnectionTable = "WifiConnectionTable";
    public static final Column[] WifiConnectionTableSchema = {
        new Column(WifiColumnNames.INFO_ROW, ColumnType.INTEGER),
        new Column(WifiColumnNames.CONNECTION_START_TIMESTAMP, ColumnType.INTEGER),
        new Column(WifiColumnNames.CONNECTION_END_TIMESTAMP, ColumnType.INTEGER),
        new Column(WifiColumnNames.CONNECTION_START_TIMESTAMP_TOW, ColumnType.INTEGER),
        new Column(WifiColumnNames.CONNECTION_END_TIMESTAMP_TOW, ColumnType.INTEGER)
    };
    
    /**
     * One holder for all three Wi-Fi tables, each using only a subset. The info table uses bssid
     * and ssid. The scan table uses infoRow, scanTimestamp, scanLevel and scanTimestampTow. The
     * connection table uses infoRow and the four connection columns.
     */
    public static final class WifiColumnNames
    {
        public static final String INFO_ROW = "infoRow";
        public static final String BSSID = "bssid";
        public static final String SSID = "ssid";
        public static final String SCAN_TIMESTAMP = "scanTimestamp";
        public static final String SCAN_TIMESTAMP_TOW = "scanTimestampTow";
        public static final String SCAN_LEVEL = "scanLevel";
        public static final String CONNECTION_START_TIMESTAMP = "connectionStart";
        public static final String CONNECTION_END_TIMESTAMP = "connectionEnd";
        public static final String CONNECTION_START_TIMESTAMP_TOW = "connectionStartTow";
        public static final String CONNECTION_END_TIMESTAMP_TOW = "connectionEndTow";
    }
    
    /**
     * Bluetooth tables mirror the Wi-Fi ones, with ADDRESS and NAME taking the place of BSSID and
     * SSID.
     */
    public static final String BluetoothInfoTable = "BluetoothInfoTable";
    public static final Column[] BluetoothInfoTableSchema = { 
        new Column(BluetoothColumnNames.ADDRESS, ColumnType.TEXT), 
        new Column(BluetoothColumnNames.NAME, ColumnType.TEXT)
        };

    public static final String BluetoothScanTable = "BluetoothScanTable";
    /**
     * Same four columns, in the same order, as WifiScanTableSchema.
     */
    public static final Column[] BluetoothScanTableSchema = { 
        new Column(BluetoothColumnNames.INFO_ROW, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.SCAN_TIMESTAMP, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.SCAN_LEVEL, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.SCAN_TIMESTAMP_TOW, ColumnType.INTEGER)
    };

    public static final String BluetoothConnectionTable = "BluetoothConnectionTable";
    /**
     * Same five columns, in the same order, as WifiConnectionTableSchema.
     */
    public static final Column[] BluetoothConnectionTableSchema = {
        new Column(BluetoothColumnNames.INFO_ROW, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.CONNECTION_START_TIMESTAMP, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.CONNECTION_END_TIMESTAMP, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.CONNECTION_START_TIMESTAMP_TOW, ColumnType.INTEGER),
        new Column(BluetoothColumnNames.CONNECTION_END_TIMESTAMP_TOW, ColumnType.INTEGER)
    };
    
    /**
     * Eight of these ten strings are identical to those in WifiColumnNames, so matching Wi-Fi and
     * Bluetooth tables use the same column names. Changing one holder does not change the other.
     */
    public static final class BluetoothColumnNames
    {
        public static final String INFO_ROW = "infoRow";
        public static final String ADDRESS = "address";
        public static final String NAME = "name";
        public static final String SCAN_TIMESTAMP = "scanTimestamp";
        public static final String SCAN_TIMESTAMP_TOW = "scanTimestampTow";
        public static final String SCAN_LEVEL = "scanLevel";
        public static final String CONNECTION_START_TIMESTAMP = "connectionStart";
        public static final String CONNECTION_END_TIMESTAMP = "connectionEnd";
        public static final String CONNECTION_START_TIMESTAMP_TOW = "connectionStartTow";
        public static final String CONNECTION_END_TIMESTAMP_TOW = "connectionEndTow";
    }
    
	/**
	 * Nine columns. LAT, LONG, TOP, LEFT, BOTTOM, RIGHT and CHARGE_TIME are REAL, so they keep
	 * fractional values, while CLUSTER_ID and N are INTEGER.
	 */
	public static final String VU_INFERENCE_ENGINE_CLUSTERS_TABLE = "VUInferenceEngineClusters";
    public static final Column[] VU_INFERENCE_ENGINE_CLUSTERS_TABLE_SCHEMA =
                                                    {new Column(VUInferenceEngineColumnNames.CLUSTER_ID, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.LAT, ColumnType.REAL),
                                                     new Column(VUInferenceEngineColumnNames.LONG, ColumnType.REAL),
                                                     new Column(VUInferenceEngineColumnNames.N, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.TOP, ColumnType.REAL),
                                                     new Column(VUInferenceEngineColumnNames.LEFT, ColumnType.REAL),
                                                     new Column(VUInferenceEngineColumnNames.BOTTOM, ColumnType.REAL),
                                                     new Column(VUInferenceEngineColumnNames.RIGHT, ColumnType.REAL),
                                                     new Column(VUInferenceEngineColumnNames.CHARGE_TIME, ColumnType.REAL)};
    
    /**
     * Seven INTEGER columns: CLUSTER_ID, then a start triple and an end triple, each made of the
     * time, its OFFSET and its TOW value. This table shares the "clusterId" column name with the
     * clusters table.
     */
    public static final String VU_INFERENCE_ENGINE_DURATIONS_TABLE = "VUInferenceEngineDurations";
    public static final Column[] VU_INFERENCE_ENGINE_DURATIONS_TABLE_SCHEMA =
                                                    {new Column(VUInferenceEngineColumnNames.CLUSTER_ID, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.START_TIME, ColumnType.INTEGER),
                                             		 new Column(VUInferenceEngineColumnNames.START_TIME_OFFSET, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.START_TIME_TOW, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.END_TIME, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.END_TIME_OFFSET, ColumnType.INTEGER),
                                                     new Column(VUInferenceEngineColumnNames.END_TIME_TOW, ColumnType.INTEGER)};
    
    /**
     * Shared by both inference-engine tables. CHARGE_TIME appears only in the clusters schema, and
     * the START and END names appear only in the durations schema.
     */
    public static final class VUInferenceEngineColumnNames
    {
        public static final String CLUSTER_ID = "clusterId";
        public static final String LAT = "lat";
        public static final String LONG = "long";
        public static final String N = "N";
        public static final String TOP = "top";
        public static final String LEFT = "left";
        public static final String BOTTOM = "bottom";
        public static final String RIGHT = "right";
        public static final String START_TIME = "startTime";
        public static final String START_TIME_OFFSET = "startTimeOffset";
        public static final String END_TIME = "endTime";
        public static final String END_TIME_OFFSET = "endTimeOffset";
        /**
         * Ends in uppercase "TOW", unlike the Wi-Fi and Bluetooth columns, which end in lowercase
         * "Tow".
         */
        public static final String START_TIME_TOW = "startTimeTOW";
        public static final String END_TIME_TOW = "endTimeTOW";
        public static final String CHARGE_TIME = "chargeTime";
    }
    
    public static final String ApplicationsInfoTable = "ApplicationsInfoTable";
    /**
     * Four columns: INTEGER appId, TEXT appName, and two INTEGER times.
     */
    public static final Column[] ApplicationsInfoTableSchema =
    {
        new Column(ApplicationsQueryTablesColumnNames.APP_ID, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.APP_NAME, ColumnType.TEXT),
        new Column(ApplicationsQueryTablesColumnNames.LAST_START_TIME, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.LAST_UP_TIME, ColumnType.INTEGER)
    };

    public static final String ApplicationsUsageTable = "ApplicationsUsageTable";
    /**
     * Nine columns with no appId. The TEXT appName and lastStartTime are the column names this
     * table shares with ApplicationsInfoTable.
     */
    public static final Column[] ApplicationsUsageTableSchema =
    {
        new Column(ApplicationsQueryTablesColumnNames.APP_NAME, ColumnType.TEXT),
        new Column(ApplicationsQueryTablesColumnNames.WINDOW_START_TIME, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.WINDOW_START_TIME_TOW, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.WINDOW_END_TIME, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.WINDOW_END_TIME_TOW, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.TIME_USED, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.LAST_START_TIME, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.APP_FLAGS, ColumnType.INTEGER),
        new Column(ApplicationsQueryTablesColumnNames.CHARGING_STATE, ColumnType.INTEGER)
    };
    
    /**
     * Shared by both applications tables. The WINDOW_ fields are stored without the window prefix,
     * as "startTime", "endTime", "startTimeTOW" and "endTimeTOW".
     */
    public static final class ApplicationsQueryTablesColumnNames
    {
        public static final String APP_ID = "appId";
        public static final String APP_NAME = "appName";
        public static final String LAST_START_TIME = "lastStartTime";
        public static final String LAST_UP_TIME = "lastUpTime";
        public static final String WINDOW_START_TIME = "startTime";
        public static final String WINDOW_END_TIME = "endTime";
        public static final String WINDOW_START_TIME_TOW = "startTimeTOW";
        public static final String WINDOW_END_TIME_TOW = "endTimeTOW";
        public static final String TIME_USED = "timeUsed";
        public static final String APP_FLAGS = "appFlags";
        public static final String CHARGING_STATE = "chargingState";
    }
}
