/*
 * Keeps a static catalogue of SQL statement sets, each wrapped in a DTSFileSQLItem and keyed by an
 * upper-case table name, with one dictionary of generic statements and one per supported database
 * type. getSQLString looks a key up in the dictionary chosen for the caller's DBType and falls
 * back to the generic dictionary when that lookup yields nothing. The static block fills the
 * generic dictionary once, at class initialisation, so every lookup sees it fully built. Each
 * entry whose key ends in _ARCH carries eight strings: archive-table writes first, then statements
 * that move current archive rows into the matching live table. Strings holding {0} or {1}
 * placeholders have those slots filled in before they reach the database.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBType;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Static dictionary to hold import item details
 *
 */
public class DTSFileSQL
{
    /**
     * Resolves a statement set in two steps: first the dictionary tied to dbType, then the generic
     * one, so a database-specific entry hides a generic entry stored under the same key. It
     * returns null when neither dictionary holds the key, so callers must handle a null result.
     * Keys are matched as exact, case-sensitive strings; "dts_kind_arch" will not find the
     * "DTS_KIND_ARCH" entry. The lookup never changes any dictionary, and repeated calls with the
     * same arguments return the same stored object.
     */
    public static DTSFileSQLItem getSQLString (DBType dbType, String key)
    {
        // Try for DB specific first.. if not found try generic.
        DTSFileSQLItem rv = null;

        // This is null for any DBType value other than SQLSERVER, ORACLE and MYSQL. A null dbType
        // throws a NullPointerException inside getDBTypeDictionary, before either dictionary is
        // read, because that method calls equals on it.
        Dictionary<String, DTSFileSQLItem> dbSpecificSQL = getDBTypeDictionary(dbType);
        // The guard is required because getDBTypeDictionary returns null for unmapped types.
        // Without it, such a type would throw here instead of falling through to the generic
        // statements.
        if (dbSpecificSQL != null)
        {
            // A Hashtable throws NullPointerException on get(null), so a null key fails here
            // whenever a specific dictionary exists. A key the specific dictionary lacks simply
            // leaves rv null, which triggers the generic lookup below.
            rv = dbSpecificSQL.get(key);
        }
        // This fallback covers two cases: no specific dictionary for the type, and a specific
        // dictionary that lacks the key. For example, ORACLE with "DTS_TERM_ARCH" falls back to
        // the generic entry unless _sqlOracle holds its own "DTS_TERM_ARCH" item.
        if (rv == null)
        {
            // This can still yield null for a key absent from the generic table. When no specific
            // dictionary was found, a null key throws a NullPointerException at this line instead
            // of at the earlier get.
            rv = _sqlGeneric.get(key);
        }

        // Hashtable.get hands back the stored reference, so every caller asking for the same key
        // receives the very same DTSFileSQLItem instance.
        return rv;
    }

    /**
     * Maps a database type to its dictionary by comparing with equals in a fixed order. It returns
     * null for every other value, which getSQLString treats as "use generic only". Supporting
     * another database takes both a new dictionary field and a new branch here; otherwise that
     * type silently gets only the generic statements.
     */
    private static Dictionary<String, DTSFileSQLItem> getDBTypeDictionary (DBType dbType)
    {
        // Calling equals on dbType means a null argument throws a NullPointerException here rather
        // than reaching the final else and returning null.
        if (dbType.equals(DBType.SQLSERVER)) return _sqlSQLServer;
        else if (dbType.equals(DBType.ORACLE)) return _sqlOracle;
        else if (dbType.equals(DBType.MYSQL)) return _sqlMySQL;
        else return null;
    }

    /**
     * Holds the fallback statements, all added by the static block below. Static field
     * initialisers and static blocks run in textual order, so this declaration has to stay above
     * that block; placed after it, the puts would run against a null field and class
     * initialisation would fail.
     */
    private static Dictionary<String, DTSFileSQLItem> _sqlGeneric = new Hashtable<String, DTSFileSQLItem>();
    /**
     * Consulted before _sqlGeneric when getSQLString receives DBType.SQLSERVER. Any item stored
     * here under a key replaces the generic item of that key for SQL Server callers only. Like
     * every Hashtable, it rejects null keys and null values on put.
     */
    private static Dictionary<String, DTSFileSQLItem> _sqlSQLServer = new Hashtable<String, DTSFileSQLItem>();
    /**
     * Consulted before _sqlGeneric when getSQLString receives DBType.ORACLE. An item added here
     * under an existing generic key hides the generic statements for Oracle callers only.
     */
    private static Dictionary<String, DTSFileSQLItem> _sqlOracle = new Hashtable<String, DTSFileSQLItem>();
    /**
     * Consulted before _sqlGeneric when getSQLString receives DBType.MYSQL. An item stored here
     * takes precedence over the generic entry with the same key for MySQL callers only.
     */
    private static Dictionary<String, DTSFileSQLItem> _sqlMySQL = new Hashtable<String, DTSFileSQLItem>();

    //--------------------------------------------------------------------------------------------
    // Generic SQL
    //--------------------------------------------------------------------------------------------
    static
    {
        // Uses the form with one flag and three strings: an insert, an update, and an empty third
        // string. Both statements take authority_desc first and id second, so a caller can bind
        // the same two values to whichever statement it runs. The update touches only
        // authority_desc. The id in the where clause must already exist, or the update changes
        // zero rows without raising an error.
        _sqlGeneric.put ("DTS_AUTHORITY",
                new DTSFileSQLItem (false,
                        "insert into dts_authority (authority_desc, id) values (?, ?)",
                        "update dts_authority set authority_desc = ? where id = ?",
                        ""
                )
        );

        // The insert binds ten parameters and writes the action column as the literal 'S'. This
        // literal uses single quotes, while every string in this table with a {0} or {1} slot
        // writes the same literal as ''S''. The update binds the same ten values in the same
        // order, with id last in the where clause, so one parameter list fits both. The update
        // leaves action unchanged, so a row keeps whatever action it was first inserted with.
        _sqlGeneric.put ("DTS_NAMESPACE",
                new DTSFileSQLItem (false,
                        "insert into dts_namespace (name,code,referenced_by,authority_id,is_local,is_writeable,has_semantic_types,namespace_type,base_namespace_id,id,action) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'S')",
                        "update dts_namespace set name = ?, code = ?, referenced_by = ?, authority_id = ?, is_local = ?, is_writeable = ?, has_semantic_types = ?, namespace_type = ?, base_namespace_id = ? where id = ?",
                        ""
                )
        );

        // This is a de-duplicating insert. The four bound values become a one-row derived table,
        // NewData, and are inserted only when dts_revision has no row with the same namespace_id
        // and revision_date. The {0} slot sits right after the select list, where a FROM clause
        // would go. Running the import twice with the same namespace and revision date therefore
        // adds one row, not two. Its update string is empty, so an existing revision's username
        // and description are never rewritten through this entry.
        _sqlGeneric.put ("DTS_REVISION",
                new DTSFileSQLItem (false,
                        "insert into dts_revision (revision_date,namespace_id,username,description) " +
                        "select * from (select ? as revision_date, ? as namespace_id, ? as username, ? as description {0}) NewData " +
                        "where not exists (select 1 from dts_revision x where x.namespace_id = NewData.namespace_id AND x.revision_date = NewData.revision_date)",
                        "",
                        ""
                )
        );

        // Same de-duplicating shape as DTS_REVISION, with five bound values. The existence test
        // uses namespace_id and id, not revision_date, so a version id already on record keeps its
        // first revision_date and release_date. Every _ARCH entry joins dts_version on
        // namespace_id plus revision_date, and picks rows by name NOT_RETIRED or by id {1}. Those
        // joins find a version only if the revision_date stored here equals the revision_in or
        // revision_out values written into the archive rows.
        _sqlGeneric.put ("DTS_VERSION",
                new DTSFileSQLItem (false,
                        "insert into dts_version (revision_date,namespace_id,id,name,release_date) " +
                        "select * from (select ? as revision_date, ? as namespace_id, ? as id, ? as name, ? as release_date {0}) NewData " +
                        "where not exists (select 1 from dts_version x where x.namespace_id = NewData.namespace_id and x.id = NewData.id)",
                        "",
                        ""
                )
        );

        // The two statements bind differently. The insert takes namespace_id then license_text,
        // while the update binds only license_text and carries the namespace in the {0} slot. So
        // the update must have {0} filled before it is prepared, and it cannot reuse the insert's
        // parameter list. It rewrites license_text on every row of that namespace.
        _sqlGeneric.put ("DTS_CONTENT_LICENSE",
                new DTSFileSQLItem (false,
                        "insert into dts_content_license (namespace_id, license_text) values (?, ?)",
                        "update dts_content_license set license_text = ? where namespace_id = {0}",
                        ""
                )
        );

        // The insert takes serialized_classifier, version and namespace_id in that order, and the
        // update binds the same three in the same order, with namespace_id last in its where
        // clause. The update rewrites every row carrying that namespace_id, not a single row
        // chosen by any other column.
        _sqlGeneric.put ("DTS_CLASSIFIER_GRAPH",
                new DTSFileSQLItem (false,
                        "insert into dts_classifier_graph (serialized_classifier, version, namespace_id) " +
                        "VALUES (?, ?, ?)",
                        "update dts_classifier_graph set serialized_classifier = ?, version = ? where namespace_id = ?",
                        ""
                )
        );

        // Shows the layout shared by every entry that passes two flags. String one is a plain
        // seven-value insert into the archive table. String two inserts the same columns in the
        // same order, but skips a row when one with the same gid and revision_out already exists,
        // so a re-run adds nothing twice. String three takes four values (new revision_out, a
        // revision_in to leave alone, current revision_out, gid). For example, (R2, R2, R1, G)
        // moves gid G's rows from revision_out R1 to R2, except a row whose revision_in is R2. The
        // remaining strings feed the live table.
        _sqlGeneric.put ("DTS_PROPERTY_TYPE_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_property_type_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, attaches_to) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_property_type_arch (revision_in, revision_out, namespace_id, gid, id, name, attaches_to) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as gid, ? as id, ? as name, ? as attaches_to {0}) NewData " +
                        "where not exists (select 1 from dts_property_type_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_property_type_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",
                        
                        // For Property Type inserts - only the non retired property types are added to the live table.
                        "insert into dts_property_type (gid, namespace_id, id, name, attaches_to, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.name, arch.attaches_to, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_property_type_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_property_type live where live.gid = arch.gid)",

                        // delete for property types
                        "delete from " +
                        " dts_property_type " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_property_type_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_property_type.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        // Refresh of DTS_PROPERTY_TYPE from the incoming arch data.
                        // IMPORTANT!!! with these commands, the ver.revision_date = arch.revision_in
                        // not arch.revision_out as in the insert statement
                        "update live set id = arch.id, name = arch.name, attaches_to = arch.attaches_to, revision_in = arch.revision_in " +
                        "from " +
                        " dts_property_type live " +
                        " inner join dts_property_type_arch arch on live.gid = arch.gid " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_property_type live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.name, arch.attaches_to, arch.revision_in " +
                        " from " +
                        "   dts_property_type_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.name = arch.name, " +
                        "   live.attaches_to = arch.attaches_to, " +
                        "   live.revision_in = arch.revision_in",

                        "update " +
                        "  dts_property_type live " +
                        "  inner join dts_property_type_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.id = arch.id, " +
                        "  live.name = arch.name, " +
                        "  live.attaches_to = arch.attaches_to, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );
        
        // Same eight-string layout as the property-type entry, with qualifies in place of
        // attaches_to. In the live insert, the existence check matches gid alone, across every
        // namespace, so a gid already live anywhere is not inserted again. The delete keeps a live
        // row while any current archive row with its gid exists. The join-update refresh wraps {0}
        // in parentheses, which compares the same value as the bare {0} in the other two forms.
        // The MERGE has no WHEN NOT MATCHED branch, so it only updates.
        _sqlGeneric.put ("DTS_QUALIFIER_TYPE_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_qualifier_type_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, qualifies) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_qualifier_type_arch (revision_in, revision_out, namespace_id, gid, id, name, qualifies) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as gid, ? as id, ? as name, ? as qualifies {0}) NewData " +
                        "where not exists (select 1 from dts_qualifier_type_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_qualifier_type_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",

                        "insert into dts_qualifier_type (gid, namespace_id, id, name, qualifies, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.name, arch.qualifies, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_qualifier_type_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_qualifier_type live where live.gid = arch.gid)",

                        "delete from " +
                        " dts_qualifier_type " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_qualifier_type_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_qualifier_type.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set id = arch.id, name = arch.name, qualifies = arch.qualifies, revision_in = arch.revision_in " +
                        "from " +
                        " dts_qualifier_type live " +
                        " inner join dts_qualifier_type_arch arch on live.gid = arch.gid " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = ({0}) and ver.id = {1}",

                        "merge into dts_qualifier_type live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.name, arch.qualifies, arch.revision_in " +
                        " from " +
                        "   dts_qualifier_type_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.name = arch.name, " +
                        "   live.qualifies = arch.qualifies, " +
                        "   live.revision_in = arch.revision_in",

                        "update " +
                        " dts_qualifier_type live " +
                        " inner join dts_qualifier_type_arch arch on live.gid = arch.gid " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        " live.id = arch.id, " +
                        " live.name = arch.name, " +
                        " live.qualifies = arch.qualifies, " +
                        " live.revision_in = arch.revision_in " +
                        "where " +
                        " live.namespace_id = {0} " +
                        " and ver.id = {1}"
                )
        );

        // Nine columns per row, and the refresh copies connects, purpose and inverse_name along
        // with id, name and revision_in. The three refresh strings share one selection: live rows
        // of namespace {0} whose gid has an archive row with revision_in equal to version {1}'s
        // revision_date. They differ only in syntax: UPDATE ... FROM with the alias as target,
        // MERGE ... WHEN MATCHED, and the multi-table UPDATE ... INNER JOIN ... SET form MySQL
        // accepts. A live row whose gid has no archive row introduced by version {1} is left
        // untouched by all three.
        _sqlGeneric.put ("DTS_ASSOCIATION_TYPE_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_association_type_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, connects, purpose, inverse_name) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ? )",
                        "insert into dts_association_type_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, connects, purpose, inverse_name) " +
                        "select * from " +
                        "(select " +
                        "  ? as revision_in, ? as revision_out, ? as namespace_id, ? as gid, ? as id, ? as name, " +
                        "  ? as connects, ? as purpose, ? as inverse_name " +
                        "  {0} " +
                        ") NewData " +
                        "where not exists (select 1 from dts_association_type_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_association_type_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",

                        "insert into dts_association_type (gid, namespace_id, id, name, connects, purpose, inverse_name, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.name, arch.connects, arch.purpose, arch.inverse_name, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_association_type_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_association_type live where live.gid = arch.gid)",

                        "delete from " +
                        " dts_association_type " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_association_type_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_association_type.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set id = arch.id, name = arch.name, connects = arch.connects, purpose = arch.purpose, " +
                        "inverse_name = arch.inverse_name, revision_in = arch.revision_in " +
                        "from " +
                        " dts_association_type live " +
                        " inner join dts_association_type_arch arch on live.gid = arch.gid " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_association_type live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.name, arch.connects, arch.purpose, arch.inverse_name, arch.revision_in " +
                        " from " +
                        "   dts_association_type_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.name = arch.name, " +
                        "   live.connects = arch.connects, " +
                        "   live.purpose = arch.purpose, " +
                        "   live.inverse_name = arch.inverse_name, " +
                        "   live.revision_in = arch.revision_in",

                        "update " +
                        "  dts_association_type live " +
                        "  inner join dts_association_type_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.id = arch.id, " +
                        "  live.name = arch.name, " +
                        "  live.connects = arch.connects, " +
                        "  live.purpose = arch.purpose, " +
                        "  live.inverse_name = arch.inverse_name, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Same layout, with a single extra column, reference. The de-duplicating insert and the
        // live insert both identify a kind by gid. The archive update for gid G with values (R2,
        // R2, R1, G) sets revision_out to R2 on G's rows that still have R1, unless their
        // revision_in is R2. That keeps a row introduced in R2 from being pointed at R2 as its own
        // closing revision.
        _sqlGeneric.put ("DTS_KIND_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_kind_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, reference) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_kind_arch (revision_in, revision_out, namespace_id, gid, id, name, reference) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as gid, ? as id, ? as name, ? as reference {0}) NewData " +
                        "where not exists (select 1 from dts_kind_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_kind_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",

                        "insert into dts_kind (gid, namespace_id, id, name, reference, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.name, arch.reference, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_kind_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_kind live where live.gid = arch.gid)",

                        "delete from " +
                        " dts_kind " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_kind_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_kind.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set id = arch.id, name = arch.name, reference = arch.reference, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_kind live " +
                        "  inner join dts_kind_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_kind live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.name, arch.reference, arch.revision_in " +
                        " from " +
                        "   dts_kind_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.name = arch.name, " +
                        "   live.reference = arch.reference, " +
                        "   live.revision_in = arch.revision_in",

                        "update " +
                        "  dts_kind live " +
                        "  inner join dts_kind_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.id = arch.id, " +
                        "  live.name = arch.name, " +
                        "  live.reference = arch.reference, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        " live.namespace_id = {0} " +
                        " and ver.id = {1}"
                )
        );

        // Ten columns per row, four of them gid references to kinds and to other role types. This
        // is the only live insert in the table with an ORDER BY: rows are inserted sorted by
        // parent_role_type_gid. The refresh forms copy all four references, so a role type whose
        // parent changed in version {1} gets its new parent_role_type_gid in the live table. The
        // de-duplicating insert binds ten values in the same order as the plain insert.
        _sqlGeneric.put ("DTS_ROLE_TYPE_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_role_type_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, domain_kind_gid, range_kind_gid, right_identity_role_type_gid, parent_role_type_gid) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_role_type_arch " +
                        "(revision_in, revision_out, namespace_id, gid, id, name, domain_kind_gid, range_kind_gid, right_identity_role_type_gid, parent_role_type_gid) " +
                        "select * from " +
                        "(select " +
                        "  ? as revision_in, ? as revision_out, ? as namespace_id, ? as gid, ? as id, ? as name, " +
                        "  ? as domain_kind_gid, ? as range_kind_gid, ? as right_identity_role_type_gid, ? as parent_role_type_gid " +
                        "  {0} " +
                        ") NewData " +
                        "where not exists (select 1 from dts_role_type_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_role_type_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",

                        "insert into dts_role_type (gid, namespace_id, id, name, domain_kind_gid, range_kind_gid, right_identity_role_type_gid, parent_role_type_gid, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.name, arch.domain_kind_gid, arch.range_kind_gid, arch.right_identity_role_type_gid, arch.parent_role_type_gid, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_role_type_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_role_type live where live.gid = arch.gid) " +
                        "order by parent_role_type_gid",

                        "delete from " +
                        " dts_role_type " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_role_type_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_role_type.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set id = arch.id, name = arch.name, domain_kind_gid = arch.domain_kind_gid," +
                        " range_kind_gid = arch.range_kind_gid, right_identity_role_type_gid = arch.right_identity_role_type_gid," +
                        " parent_role_type_gid = arch.parent_role_type_gid, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_role_type live " +
                        "  inner join dts_role_type_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_role_type live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.name, arch.domain_kind_gid, arch.range_kind_gid, arch.right_identity_role_type_gid, arch.parent_role_type_gid, arch.revision_in " +
                        " from " +
                        "   dts_role_type_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.name = arch.name, " +
                        "   live.domain_kind_gid = arch.domain_kind_gid, " +
                        "   live.range_kind_gid = arch.range_kind_gid, " +
                        "   live.right_identity_role_type_gid = arch.right_identity_role_type_gid, " +
                        "   live.parent_role_type_gid = arch.parent_role_type_gid, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_role_type live " +
                        "  inner join dts_role_type_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.id = arch.id, " +
                        "  live.name = arch.name, " +
                        "  live.domain_kind_gid = arch.domain_kind_gid, " +
                        "  live.range_kind_gid = arch.range_kind_gid, " +
                        "  live.right_identity_role_type_gid = arch.right_identity_role_type_gid, " +
                        "  live.parent_role_type_gid = arch.parent_role_type_gid, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // The archive rows carry archive_iid, which is not among the columns copied to
        // dts_concept. The live insert and all three refresh forms move id, code, name, kind_gid,
        // primitive and status. Eleven values bind in the same order in both archive inserts, and
        // the {0} slot follows status directly with no separating space in the string. A concept
        // stays live only while some archive row for its gid has a revision_out that matches the
        // NOT_RETIRED version.
        _sqlGeneric.put ("DTS_CONCEPT_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_concept_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, gid, id, code, name, kind_gid, primitive, status) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_concept_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, gid, id, code, name, kind_gid, primitive, status) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, ? as gid, " +
                        "  ? as id, ? as code, ? as name, ? as kind_gid, ? as primitive, ? as status " +
                        "{0}" +
                        ") NewData " +
                        "where not exists (select 1 from dts_concept_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_concept_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",

                        "insert into dts_concept (gid, namespace_id, id, code, name, kind_gid, primitive, status, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.code, arch.name, arch.kind_gid, arch.primitive, arch.status, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_concept_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_concept live where live.gid = arch.gid)",

                        "delete from " +
                        " dts_concept " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_concept_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_concept.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set id = arch.id, code = arch.code, name = arch.name, kind_gid = arch.kind_gid, " +
                        "primitive = arch.primitive, status = arch.status, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_concept live " +
                        "  inner join dts_concept_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_concept live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.code, arch.name, arch.kind_gid, arch.primitive, arch.status, arch.revision_in " +
                        " from " +
                        "   dts_concept_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.code = arch.code, " +
                        "   live.name = arch.name, " +
                        "   live.kind_gid = arch.kind_gid, " +
                        "   live.primitive = arch.primitive, " +
                        "   live.status = arch.status, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_concept live " +
                        "  inner join dts_concept_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.id = arch.id, " +
                        "  live.code = arch.code, " +
                        "  live.name = arch.name, " +
                        "  live.kind_gid = arch.kind_gid, " +
                        "  live.primitive = arch.primitive, " +
                        "  live.status = arch.status, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Rows here are identified by iid rather than gid, in the archive existence test, the
        // archive update, the live insert check, the delete and every refresh join. archive_iid is
        // stored in the archive only. The live row records which concept (concept_gid) and which
        // property type (type_gid) a value belongs to, and all three refresh forms overwrite both,
        // so a changed value or a re-pointed property reaches the live table for rows whose
        // revision_in is version {1}.
        _sqlGeneric.put ("DTS_CONCEPT_PROPERTY_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_concept_property_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, " +
                        "type_gid, concept_gid, value) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_concept_property_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, " +
                        "type_gid, concept_gid, value) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, ? as iid, " +
                        "  ? as type_gid, ? as concept_gid, ? as value {0}) NewData " +
                        "where not exists (select 1 from dts_concept_property_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_concept_property_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_concept_property (iid, namespace_id, type_gid, concept_gid, value, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.type_gid, arch.concept_gid, arch.value, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_concept_property_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_concept_property live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_concept_property " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_concept_property_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_concept_property.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set type_gid = arch.type_gid, concept_gid = arch.concept_gid, value = arch.value, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_concept_property live " +
                        "  inner join dts_concept_property_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_concept_property live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.type_gid, arch.concept_gid, arch.value, arch.revision_in " +
                        " from " +
                        "   dts_concept_property_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.concept_gid = arch.concept_gid, " +
                        "   live.value = arch.value, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_concept_property live " +
                        "  inner join dts_concept_property_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.concept_gid = arch.concept_gid, " +
                        "  live.value = arch.value, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // The archive table is dts_con_prop_qual_arch, but the live table is
        // dts_con_prop_qualifier, so the two names cannot be derived from each other. Rows are
        // identified by iid. property_iid links a qualifier to a concept property row by that
        // row's iid. The live insert copies property_iid, type_gid and value with action S, and
        // the refresh forms rewrite the same three columns plus revision_in.
        _sqlGeneric.put ("DTS_CON_PROP_QUAL_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_con_prop_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, property_iid, value) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_con_prop_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, property_iid, value) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, ? as iid, " +
                        "  ? as type_gid, ? as property_iid, ? as value {0}) NewData " +
                        "where not exists (select 1 from dts_con_prop_qual_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_con_prop_qual_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_con_prop_qualifier (iid, namespace_id, property_iid, type_gid, value, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.property_iid, arch.type_gid, arch.value, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_con_prop_qual_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_con_prop_qualifier live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_con_prop_qualifier " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_con_prop_qual_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_con_prop_qualifier.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set property_iid = arch.property_iid, type_gid = arch.type_gid, value = arch.value, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_con_prop_qualifier live " +
                        "  inner join dts_con_prop_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_con_prop_qualifier live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.property_iid, arch.type_gid, arch.value, arch.revision_in " +
                        " from " +
                        "   dts_con_prop_qual_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.property_iid = arch.property_iid, " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.value = arch.value, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_con_prop_qualifier live " +
                        "  inner join dts_con_prop_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.property_iid = arch.property_iid, " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.value = arch.value, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Passes false as its second flag, as every entry in this table with three empty trailing
        // strings does. That leaves only the archive inserts, the archive update, the live insert
        // and the delete. The live insert skips iids already present in dts_concept_association.
        // With no refresh string, changes to from_concept_gid, type_gid or to_concept_gid for an
        // iid that is already live are not carried over by this entry.
        _sqlGeneric.put ("DTS_CONCEPT_ASSN_ARCH",
                new DTSFileSQLItem (true, false,
                        "insert into dts_concept_assn_arch " +
                        "(revision_in, revision_out, namespace_id, iid, from_concept_gid, type_gid, to_concept_gid) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_concept_assn_arch " +
                        "(revision_in, revision_out, namespace_id, iid, from_concept_gid, type_gid, to_concept_gid) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as iid, ? as from_concept_gid, ? as type_gid, ? as to_concept_gid {0}) NewData " +
                        "where not exists (select 1 from dts_concept_assn_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_concept_assn_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_concept_association (iid, namespace_id, type_gid, from_concept_gid, to_concept_gid, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.type_gid, arch.from_concept_gid, arch.to_concept_gid, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_concept_assn_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_concept_association live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_concept_association " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_concept_assn_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_concept_association.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",
                        "",
                        "",
                        ""
                )
        );

        // The live table is dts_con_assn_qualifier, and association_iid ties each qualifier to an
        // association row by iid. Apart from the column names, the statements mirror the
        // concept-property-qualifier entry: iid is the identity everywhere, and the refresh copies
        // association_iid, type_gid, value and revision_in. The MERGE string begins with a space,
        // which SQL ignores.
        _sqlGeneric.put ("DTS_CON_ASSN_QUAL_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_con_assn_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, association_iid, value) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_con_assn_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, association_iid, value) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, ? as iid, " +
                        "  ? as type_gid, ? as association_iid, ? as value {0}) NewData " +
                        "where not exists (select 1 from dts_con_assn_qual_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_con_assn_qual_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_con_assn_qualifier (iid, namespace_id, association_iid, type_gid, value, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.association_iid, arch.type_gid, arch.value, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_con_assn_qual_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_con_assn_qualifier live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_con_assn_qualifier " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_con_assn_qual_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_con_assn_qualifier.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set association_iid = arch.association_iid, type_gid = arch.type_gid, value = arch.value, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_con_assn_qualifier live " +
                        "  inner join dts_con_assn_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        " merge into dts_con_assn_qualifier live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.association_iid, arch.type_gid, arch.value, arch.revision_in " +
                        " from " +
                        "   dts_con_assn_qual_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.association_iid = arch.association_iid, " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.value = arch.value, " +
                        "   live.revision_in = arch.revision_in",
                        " update " +
                        "  dts_con_assn_qualifier live " +
                        "  inner join dts_con_assn_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.association_iid = arch.association_iid, " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.value = arch.value, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // No iid or gid identifies a row here. Identity is the pair concept_gid and
        // superconcept_gid, so the archive update binds five values: new revision_out, excluded
        // revision_in, current revision_out, concept_gid, superconcept_gid. The live existence
        // check and the delete also compare namespace_id. Apart from revision_in and action, every
        // live column is part of that match, and the three trailing strings are empty, with false
        // as the second flag.
        _sqlGeneric.put ("DTS_DEFINING_CONCEPT_ARCH",
                new DTSFileSQLItem (true, false,
                        "insert into dts_defining_concept_arch " +
                        "(revision_in, revision_out, namespace_id, concept_gid, superconcept_gid) " +
                        "VALUES (?, ?, ?, ?, ?)",
                        "insert into dts_defining_concept_arch " +
                        "(revision_in, revision_out, namespace_id, concept_gid, superconcept_gid) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as concept_gid, ? as superconcept_gid {0}) NewData " +
                        "where not exists (select 1 from dts_defining_concept_arch x where x.concept_gid = NewData.concept_gid and x.superconcept_gid = " +
                        "  NewData.superconcept_gid and x.revision_out = NewData.revision_out)",
                        "update dts_defining_concept_arch set revision_out = ? where revision_in <> ? and revision_out = ? and concept_gid = ? and superconcept_gid = ?",

                        "insert into dts_defining_concept (concept_gid, superconcept_gid, namespace_id, revision_in, action) " +
                        "select " +
                        " arch.concept_gid, arch.superconcept_gid, arch.namespace_id, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_defining_concept_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_defining_concept live where live.concept_gid = arch.concept_gid " +
                        "  and live.superconcept_gid = arch.superconcept_gid and live.namespace_id = arch.namespace_id)",

                        "delete from " +
                        " dts_defining_concept " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_defining_concept_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.concept_gid = dts_defining_concept.concept_gid " +
                        "        and arch.superconcept_gid = dts_defining_concept.superconcept_gid " +
                        "        and arch.namespace_id = dts_defining_concept.namespace_id " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",
                        "",
                        "",
                        ""
                )
        );

        // Identity is the triple namespace_id, concept_gid, superconcept_gid, which appears in the
        // archive existence test, the live check and the delete. The archive update therefore
        // binds six values, the last three being that triple in the same order. As with the other
        // entries that have empty refresh strings, a live row is only ever inserted or deleted,
        // and its revision_in is never rewritten through this entry.
        _sqlGeneric.put ("DTS_DIRECT_SUPS_ARCH",
                new DTSFileSQLItem (true, false,
                        "insert into dts_direct_sups_arch (revision_in, revision_out, namespace_id, concept_gid, superconcept_gid) " +
                        "VALUES (?, ?, ?, ?, ?)",
                        "insert into dts_direct_sups_arch (revision_in, revision_out, namespace_id, concept_gid, superconcept_gid) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, " +
                        "? as concept_gid, ? as superconcept_gid {0}) NewData " +
                        "where not exists (select 1 from dts_direct_sups_arch x where x.namespace_id = NewData.namespace_id and x.concept_gid = NewData.concept_gid " +
                        "  and x.superconcept_gid = NewData.superconcept_gid and x.revision_out = NewData.revision_out)",
                        "update dts_direct_sups_arch set revision_out = ? where revision_in <> ? and revision_out = ? and namespace_id = ? and concept_gid = ? and superconcept_gid = ?",

                        "insert into dts_direct_sups (namespace_id, concept_gid, superconcept_gid, revision_in, action) " +
                        "select " +
                        " arch.namespace_id, arch.concept_gid, arch.superconcept_gid, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_direct_sups_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_direct_sups live where live.namespace_id = arch.namespace_id and live.concept_gid = arch.concept_gid " +
                        "  and live.superconcept_gid = arch.superconcept_gid)",

                        "delete from " +
                        " dts_direct_sups " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_direct_sups_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.namespace_id = dts_direct_sups.namespace_id " +
                        "        and arch.concept_gid = dts_direct_sups.concept_gid " +
                        "        and arch.superconcept_gid = dts_direct_sups.superconcept_gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",
                        "",
                        "",
                        ""
                )
        );

        // Rows are identified by iid, and every refresh form copies concept_gid, type_gid,
        // value_concept_gid, modifier_id, rolegroup and revision_in. In the archive inserts, the
        // {0} slot comes on a new string piece directly before the closing parenthesis of NewData.
        // The live insert orders its columns differently from the archive (iid, concept_gid, ...,
        // namespace_id, revision_in, action), but it names each one explicitly, so the select list
        // lines up column by column.
        _sqlGeneric.put ("DTS_DEFINING_ROLE_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_defining_role_arch " +
                        "(revision_in, revision_out, namespace_id, iid, concept_gid, type_gid, " +
                        " value_concept_gid, modifier_id, rolegroup) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_defining_role_arch " +
                        "(revision_in, revision_out, namespace_id, iid, concept_gid, type_gid, " +
                        " value_concept_gid, modifier_id, rolegroup) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as iid, " +
                        "  ? as concept_gid, ? as type_gid, ? as value_concept_gid, ? as modifier_id, ? as rolegroup " +
                        "{0}) NewData " +
                        "where not exists (select 1 from dts_defining_role_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_defining_role_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_defining_role (iid, concept_gid, type_gid, value_concept_gid, modifier_id, rolegroup, namespace_id, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.concept_gid, arch.type_gid, arch.value_concept_gid, arch.modifier_id, arch.rolegroup, arch.namespace_id, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_defining_role_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_defining_role live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_defining_role " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_defining_role_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_defining_role.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set concept_gid = arch.concept_gid, type_gid = arch.type_gid, value_concept_gid = arch.value_concept_gid, " +
                        "modifier_id = arch.modifier_id, rolegroup = arch.rolegroup, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_defining_role live " +
                        "  inner join dts_defining_role_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_defining_role live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.concept_gid, arch.type_gid, arch.value_concept_gid, arch.modifier_id, arch.rolegroup, arch.revision_in " +
                        " from " +
                        "   dts_defining_role_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.concept_gid = arch.concept_gid, " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.value_concept_gid = arch.value_concept_gid, " +
                        "   live.modifier_id = arch.modifier_id, " +
                        "   live.rolegroup = arch.rolegroup, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_defining_role live " +
                        "  inner join dts_defining_role_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.concept_gid = arch.concept_gid, " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.value_concept_gid = arch.value_concept_gid, " +
                        "  live.modifier_id = arch.modifier_id, " +
                        "  live.rolegroup = arch.rolegroup, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Same shape and columns as the defining-role entry, against dts_complete_role_con and its
        // archive table. The plain insert's column list has a space before its closing
        // parenthesis, which SQL ignores. Nine values bind in the same order in both archive
        // inserts. The archive update changes revision_out only on rows whose iid matches and
        // whose revision_in differs from the second bound value.
        _sqlGeneric.put ("DTS_COMPLETE_ROLE_CON_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_complete_role_con_arch " +
                        "(revision_in, revision_out, namespace_id, iid, concept_gid, type_gid, " +
                        " value_concept_gid, modifier_id, rolegroup ) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_complete_role_con_arch " +
                        "(revision_in, revision_out, namespace_id, iid, concept_gid, type_gid, " +
                        " value_concept_gid, modifier_id, rolegroup) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as iid, " +
                        "  ? as concept_gid, ? as type_gid, ? as value_concept_gid, ? as modifier_id, ? as rolegroup " +
                        "{0}) NewData " +
                        "where not exists (select 1 from dts_complete_role_con_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_complete_role_con_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_complete_role_con (iid, concept_gid, type_gid, value_concept_gid, modifier_id, rolegroup, namespace_id, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.concept_gid, arch.type_gid, arch.value_concept_gid, arch.modifier_id, arch.rolegroup, arch.namespace_id, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_complete_role_con_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_complete_role_con live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_complete_role_con " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_complete_role_con_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_complete_role_con.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set concept_gid = arch.concept_gid, type_gid = arch.type_gid, value_concept_gid = arch.value_concept_gid, " +
                        "modifier_id = arch.modifier_id, rolegroup = arch.rolegroup, revision_in = arch.revision_in " +
                        "from " +
                        " dts_complete_role_con live " +
                        " inner join dts_complete_role_con_arch arch on live.iid = arch.iid " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_complete_role_con live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.concept_gid, arch.type_gid, arch.value_concept_gid, arch.modifier_id, arch.rolegroup, arch.revision_in " +
                        " from " +
                        "   dts_complete_role_con_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.concept_gid = arch.concept_gid, " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.value_concept_gid = arch.value_concept_gid, " +
                        "   live.modifier_id = arch.modifier_id, " +
                        "   live.rolegroup = arch.rolegroup, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_complete_role_con live " +
                        "  inner join dts_complete_role_con_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.concept_gid = arch.concept_gid, " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.value_concept_gid = arch.value_concept_gid, " +
                        "  live.modifier_id = arch.modifier_id, " +
                        "  live.rolegroup = arch.rolegroup, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Mirrors the direct-superconcept entry column for column, against dts_direct_sups_plus
        // and its archive table. Identity is namespace_id, concept_gid and superconcept_gid, and
        // the archive update binds six values ending with that triple. With false as the second
        // flag and empty refresh strings, the live table follows the archive only through inserts
        // of missing rows and deletes of rows no longer current.
        _sqlGeneric.put ("DTS_DIRECT_SUPS_PLUS_ARCH",
                new DTSFileSQLItem (true, false,
                        "insert into dts_direct_sups_plus_arch (revision_in, revision_out, namespace_id, concept_gid, superconcept_gid) " +
                        "VALUES (?, ?, ?, ?, ?)",
                        "insert into dts_direct_sups_plus_arch (revision_in, revision_out, namespace_id, concept_gid, superconcept_gid) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, " +
                        "? as concept_gid, ? as superconcept_gid {0}) NewData " +
                        "where not exists (select 1 from dts_direct_sups_plus_arch x where x.namespace_id = NewData.namespace_id and x.concept_gid = NewData.concept_gid " +
                        "  and x.superconcept_gid = NewData.superconcept_gid and x.revision_out = NewData.revision_out)",
                        "update dts_direct_sups_plus_arch set revision_out = ? where revision_in <> ? and revision_out = ? and namespace_id = ? and concept_gid = ? and superconcept_gid = ?",

                        "insert into dts_direct_sups_plus (namespace_id, concept_gid, superconcept_gid, revision_in, action) " +
                        "select " +
                        " arch.namespace_id, arch.concept_gid, arch.superconcept_gid, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_direct_sups_plus_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_direct_sups_plus live where live.namespace_id = arch.namespace_id and live.concept_gid = arch.concept_gid " +
                        "  and live.superconcept_gid = arch.superconcept_gid)",

                        "delete from " +
                        " dts_direct_sups_plus " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_direct_sups_plus_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.namespace_id = dts_direct_sups_plus.namespace_id " +
                        "        and arch.concept_gid = dts_direct_sups_plus.concept_gid " +
                        "        and arch.superconcept_gid = dts_direct_sups_plus.superconcept_gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",
                        "",
                        "",
                        ""
                )
        );
        
        // Identity is namespace_id, type_gid and concept_gid. In the archive existence test,
        // type_gid is written without the x prefix. Because the innermost table x has a type_gid
        // column, standard name resolution binds it to x.type_gid, giving the same result as the
        // qualified comparisons beside it. The archive update binds six values, with type_gid
        // before concept_gid, matching the insert order.
        _sqlGeneric.put ("DTS_ROOT_CONCEPT_ARCH",
                new DTSFileSQLItem (true, false,
                        "insert into dts_root_concept_arch (revision_in, revision_out, namespace_id, type_gid, concept_gid) " +
                        "VALUES (?, ?, ?, ?, ?)",
                        "insert into dts_root_concept_arch (revision_in, revision_out, namespace_id, type_gid, concept_gid) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as type_gid, " +
                        "? as concept_gid {0}) NewData " +
                        "where not exists (select 1 from dts_root_concept_arch x where x.namespace_id = NewData.namespace_id and type_gid = NewData.type_gid " +
                        "  and x.concept_gid = NewData.concept_gid and x.revision_out = NewData.revision_out)",
                        "update dts_root_concept_arch set revision_out = ? where revision_in <> ? and revision_out = ? and namespace_id = ? and type_gid = ? and concept_gid = ?",

                        "insert into dts_root_concept (namespace_id, type_gid, concept_gid, revision_in, action) " +
                        "select " +
                        " arch.namespace_id, arch.type_gid, arch.concept_gid, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_root_concept_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_root_concept live where live.namespace_id = arch.namespace_id and live.type_gid = arch.type_gid " +
                        "  and live.concept_gid = arch.concept_gid)",

                        "delete from " +
                        " dts_root_concept " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_root_concept_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.namespace_id = dts_root_concept.namespace_id " +
                        "        and arch.type_gid = dts_root_concept.type_gid " +
                        "       and arch.concept_gid = dts_root_concept.concept_gid " +
                        "        and ver.name = ''NOT_RETIRED'' " +
                        " )",
                        "",
                        "",
                        ""
                )
        );

        // Terms are identified by gid and carry id, code, name and status, plus archive_iid in the
        // archive only. Nine values bind in the same order in both archive inserts. The live
        // insert adds a term only when no live row has its gid in any namespace. The three refresh
        // forms each overwrite id, code, name, status and revision_in.
        _sqlGeneric.put ("DTS_TERM_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_term_arch (revision_in, revision_out, namespace_id, archive_iid, gid, id, code, name, status) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_term_arch (revision_in, revision_out, namespace_id, archive_iid, gid, id, code, name, status) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, " +
                        "? as gid, ? as id, ? as code, ? as name, ? as status {0}) NewData " +
                        "where not exists (select 1 from dts_term_arch x where x.gid = NewData.gid and x.revision_out = NewData.revision_out)",
                        "update dts_term_arch set revision_out = ? where revision_in <> ? and revision_out = ? and gid = ?",

                        "insert into dts_term (gid, namespace_id, id, code, name, status, revision_in, action) " +
                        "select " +
                        " arch.gid, arch.namespace_id, arch.id, arch.code, arch.name, arch.status, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_term_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_term live where live.gid = arch.gid)",

                        "delete from " +
                        " dts_term " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_term_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.gid = dts_term.gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set id = arch.id, code = arch.code, name = arch.name, status = arch.status, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_term live " +
                        "  inner join dts_term_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_term live " +
                        "using ( " +
                        " select " +
                        "   arch.gid, arch.id, arch.code, arch.name, arch.status, arch.revision_in " +
                        " from " +
                        "   dts_term_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.gid = arch.gid) " +
                        "when matched then update set " +
                        "   live.id = arch.id, " +
                        "   live.code = arch.code, " +
                        "   live.name = arch.name, " +
                        "   live.status = arch.status, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_term live " +
                        "  inner join dts_term_arch arch on live.gid = arch.gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.id = arch.id, " +
                        "  live.code = arch.code, " +
                        "  live.name = arch.name, " +
                        "  live.status = arch.status, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Identity is four columns: namespace_id, type_gid, concept_gid and term_gid.
        // preferred_term_flag is the only other copied column, so the refresh forms rewrite just
        // that flag and revision_in. The archive update binds seven values: the usual three
        // revision values, then namespace_id, concept_gid, type_gid and term_gid. As in the
        // root-concept entry, the unqualified type_gid in the existence test resolves to
        // x.type_gid.
        _sqlGeneric.put ("DTS_SYNONYM_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_synonym_arch (revision_in, revision_out, namespace_id, concept_gid, " +
                        " type_gid, term_gid, preferred_term_flag) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_synonym_arch (revision_in, revision_out, namespace_id, concept_gid, " +
                        " type_gid, term_gid, preferred_term_flag) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, " +
                        "? as concept_gid, ? as type_gid, ? as term_gid, ? as preferred_term_flag {0}) NewData " +
                        "where not exists (select 1 from dts_synonym_arch x where x.namespace_id = NewData.namespace_id " +
                        " and type_gid = NewData.type_gid and x.concept_gid = NewData.concept_gid and x.term_gid = NewData.term_gid and x.revision_out = NewData.revision_out)",
                        "update dts_synonym_arch set revision_out = ? where revision_in <> ? and revision_out = ? and namespace_id = ? and concept_gid = ? and type_gid = ? and term_gid = ?",

                        "insert into dts_synonym (namespace_id, type_gid, concept_gid, term_gid, preferred_term_flag, revision_in, action) " +
                        "select " +
                        " arch.namespace_id, arch.type_gid, arch.concept_gid, arch.term_gid, arch.preferred_term_flag, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_synonym_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_synonym live where live.namespace_id = arch.namespace_id and live.type_gid = arch.type_gid " +
                        "  and live.concept_gid = arch.concept_gid and live.term_gid = arch.term_gid)",

                        "delete from " +
                        " dts_synonym " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_synonym_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.namespace_id = dts_synonym.namespace_id " +
                        "       and arch.type_gid = dts_synonym.type_gid " +
                        "       and arch.concept_gid = dts_synonym.concept_gid " +
                        "       and arch.term_gid = dts_synonym.term_gid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set preferred_term_flag = arch.preferred_term_flag, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_synonym live " +
                        "  inner join dts_synonym_arch arch on live.namespace_id = arch.namespace_id and live.type_gid = arch.type_gid " +
                        "    and live.concept_gid = arch.concept_gid and live.term_gid = arch.term_gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_synonym live " +
                        "using ( " +
                        " select " +
                        "   arch.namespace_id, arch.type_gid, arch.concept_gid, arch.term_gid, arch.preferred_term_flag, arch.revision_in " +
                        " from " +
                        "   dts_synonym_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.namespace_id = arch.namespace_id and live.type_gid = arch.type_gid and live.concept_gid = arch.concept_gid and live.term_gid = arch.term_gid) " +
                        "when matched then update set " +
                        "   live.preferred_term_flag = arch.preferred_term_flag, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_synonym live " +
                        "  inner join dts_synonym_arch arch on live.namespace_id = arch.namespace_id and live.type_gid = arch.type_gid " +
                        "    and live.concept_gid = arch.concept_gid and live.term_gid = arch.term_gid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.preferred_term_flag = arch.preferred_term_flag, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Mirrors the concept-property entry, but for terms: rows are identified by iid, and
        // term_gid names the owning term. archive_iid is archived but not copied to
        // dts_term_property. Eight values bind in the same order in both archive inserts. The
        // refresh forms overwrite type_gid, term_gid, value and revision_in for live rows whose
        // archive revision_in is version {1}'s revision_date.
        _sqlGeneric.put ("DTS_TERM_PROPERTY_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_term_property_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, term_gid, value) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_term_property_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, term_gid, value) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, " +
                        "? as iid, ? as type_gid, ? as term_gid, ? as value {0}) NewData " +
                        "where not exists (select 1 from dts_term_property_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_term_property_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_term_property (iid, namespace_id, type_gid, term_gid, value, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.type_gid, arch.term_gid, arch.value, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_term_property_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_term_property live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_term_property " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_term_property_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_term_property.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set type_gid = arch.type_gid, term_gid = arch.term_gid, value = arch.value, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_term_property live " +
                        "  inner join dts_term_property_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_term_property live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.type_gid, arch.term_gid, arch.value, arch.revision_in " +
                        " from " +
                        "   dts_term_property_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.term_gid = arch.term_gid, " +
                        "   live.value = arch.value, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_term_property live " +
                        "  inner join dts_term_property_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.term_gid = arch.term_gid, " +
                        "  live.value = arch.value, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // The live table is dts_term_prop_qualifier, while the archive is dts_term_prop_qual_arch,
        // so the two names differ beyond the suffix. property_iid points at a term-property row's
        // iid. Identity is iid throughout. All three refresh forms copy property_iid, type_gid,
        // value and revision_in, and each of them selects version {1} by its id rather than by its
        // name.
        _sqlGeneric.put ("DTS_TERM_PROP_QUAL_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_term_prop_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, property_iid, value) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_term_prop_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, property_iid, value) " +
                        "select * from (select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, " +
                        "? as iid, ? as type_gid, ? as property_iid, ? as value {0}) NewData " +
                        "where not exists (select 1 from dts_term_prop_qual_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_term_prop_qual_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_term_prop_qualifier (iid, namespace_id, property_iid, type_gid, value, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.property_iid, arch.type_gid, arch.value, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_term_prop_qual_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_term_prop_qualifier live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_term_prop_qualifier " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_term_prop_qual_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_term_prop_qualifier.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set property_iid = arch.property_iid, type_gid = arch.type_gid, value = arch.value, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_term_prop_qualifier live " +
                        "  inner join dts_term_prop_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        "merge into dts_term_prop_qualifier live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.property_iid, arch.type_gid, arch.value, arch.revision_in " +
                        " from " +
                        "   dts_term_prop_qual_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.property_iid = arch.property_iid, " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.value = arch.value, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_term_prop_qualifier live " +
                        "  inner join dts_term_prop_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.property_iid = arch.property_iid, " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.value = arch.value, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );

        // Term associations are identified by iid and link from_term_gid to to_term_gid through
        // type_gid. False as the second flag comes with three empty trailing strings, so nothing
        // here rewrites a live association once it is inserted. It is added when its iid is
        // missing from dts_term_association, and removed when no archive row for that iid points
        // at the NOT_RETIRED version any more.
        _sqlGeneric.put ("DTS_TERM_ASSOCIATION_ARCH",
                new DTSFileSQLItem (true, false,
                        "insert into dts_term_association_arch " +
                        "(revision_in, revision_out, namespace_id, iid, from_term_gid, type_gid, to_term_gid) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_term_association_arch " +
                        "(revision_in, revision_out, namespace_id, iid, from_term_gid, type_gid, to_term_gid) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as iid, ? as from_term_gid, ? as type_gid, ? as to_term_gid {0}) NewData " +
                        "where not exists (select 1 from dts_term_association_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_term_association_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_term_association (iid, namespace_id, type_gid, from_term_gid, to_term_gid, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.type_gid, arch.from_term_gid, arch.to_term_gid, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_term_association_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_term_association live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_term_association " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_term_association_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_term_association.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",
                        "",
                        "",
                        ""
                )
        );

        // The final entry links qualifiers to term associations through association_iid, with iid
        // as identity. Like the concept-association-qualifier entry, its MERGE string begins with
        // a space, which SQL ignores. Eight values bind in the same order in both archive inserts.
        // The delete removes a live qualifier from namespace {0} as soon as no current archive row
        // with its iid remains.
        _sqlGeneric.put ("DTS_TERM_ASSN_QUAL_ARCH",
                new DTSFileSQLItem (true, true,
                        "insert into dts_term_assn_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, association_iid, value) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                        "insert into dts_term_assn_qual_arch " +
                        "(revision_in, revision_out, namespace_id, archive_iid, iid, type_gid, association_iid, value) " +
                        "select * from " +
                        "(select ? as revision_in, ? as revision_out, ? as namespace_id, ? as archive_iid, ? as iid, " +
                        "  ? as type_gid, ? as association_iid, ? as value {0}) NewData " +
                        "where not exists (select 1 from dts_term_assn_qual_arch x where x.iid = NewData.iid and x.revision_out = NewData.revision_out)",
                        "update dts_term_assn_qual_arch set revision_out = ? where revision_in <> ? and revision_out = ? and iid = ?",

                        "insert into dts_term_assn_qualifier (iid, namespace_id, association_iid, type_gid, value, revision_in, action) " +
                        "select " +
                        " arch.iid, arch.namespace_id, arch.association_iid, arch.type_gid, arch.value, arch.revision_in, ''S'' " +
                        "from " +
                        " dts_term_assn_qual_arch arch " +
                        " inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "where " +
                        " arch.namespace_id = {0} " +
                        " and ver.name = ''NOT_RETIRED'' " +
                        " and not exists (select 1 from dts_term_assn_qualifier live where live.iid = arch.iid)",

                        "delete from " +
                        " dts_term_assn_qualifier " +
                        "where " +
                        " namespace_id = {0} " +
                        " and not exists " +
                        " ( " +
                        "     select 1 " +
                        "     from " +
                        "       dts_term_assn_qual_arch arch " +
                        "       inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_out = ver.revision_date " +
                        "     where " +
                        "       arch.iid = dts_term_assn_qualifier.iid " +
                        "       and ver.name = ''NOT_RETIRED'' " +
                        " )",

                        "update live set association_iid = arch.association_iid, type_gid = arch.type_gid, value = arch.value, revision_in = arch.revision_in " +
                        "from " +
                        "  dts_term_assn_qualifier live " +
                        "  inner join dts_term_assn_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "where live.namespace_id = {0} and ver.id = {1}",

                        " merge into dts_term_assn_qualifier live " +
                        "using ( " +
                        " select " +
                        "   arch.iid, arch.association_iid, arch.type_gid, arch.value, arch.revision_in " +
                        " from " +
                        "   dts_term_assn_qual_arch arch " +
                        "   inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        " where " +
                        "   arch.namespace_id = {0} " +
                        "   and ver.id = {1} " +
                        " ) arch on (live.iid = arch.iid) " +
                        "when matched then update set " +
                        "   live.association_iid = arch.association_iid, " +
                        "   live.type_gid = arch.type_gid, " +
                        "   live.value = arch.value, " +
                        "   live.revision_in = arch.revision_in",

                        " update " +
                        "  dts_term_assn_qualifier live " +
                        "  inner join dts_term_assn_qual_arch arch on live.iid = arch.iid " +
                        "  inner join dts_version ver on arch.namespace_id = ver.namespace_id and arch.revision_in = ver.revision_date " +
                        "set " +
                        "  live.association_iid = arch.association_iid, " +
                        "  live.type_gid = arch.type_gid, " +
                        "  live.value = arch.value, " +
                        "  live.revision_in = arch.revision_in " +
                        "where " +
                        "  live.namespace_id = {0} " +
                        "  and ver.id = {1}"
                )
        );
    }

}
