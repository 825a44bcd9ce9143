/*
 * Holds fixed SQL statement lists, per database type, that drop and later rebuild indexes and
 * constraints around a data load. Static initializer blocks fill shared ArrayList fields once at
 * class load, in source order, and that order is the order the statements are returned in. Four
 * getters pick a list by comparing the DBType argument and return that list itself, or a new empty
 * list for a type without one. The plain pair covers Oracle indexes on the archive tables. The
 * live-tables pair disables and restores the role-type parent foreign key and, on MySQL, two
 * unique indexes; each create list reuses names that its drop list must remove first.
 */
package com.soldanor.importer;

import com.soldanor.utilities.DBType;

import java.util.ArrayList;

/**
 * Only static state, filled once during class initialization, which the JVM runs once even with
 * several threads; later changes to these lists by callers are shared by all of them.
 */
public final class DTSFileSQL_Indexes
{
    /**
     * The constant _sqlOracle_Drop.
     */
    private static ArrayList<String> _sqlOracle_Drop = new ArrayList<String>(),
    /**
     * The constant _sqlOracle_Create.
     */
    _sqlOracle_Create = new ArrayList<String>();    

    /**
     * The constant _sqlMySQL_Drop.
     */
    private static ArrayList<String> _sqlMySQL_Drop = new ArrayList<String>(),
    /**
     * The constant _sqlMySQL_Create.
     */
    _sqlMySQL_Create = new ArrayList<String>();

    /**
     * The constant _sqlMySQL_Live_Drop.
     */
    private static ArrayList<String> _sqlMySQL_Live_Drop = new ArrayList<String>(),
            /**
             * The constant _sqlMySQL_Live_Create.
             */
            _sqlMySQL_Live_Create = new ArrayList<String>();
    
    /**
     * The constant _sqlSQLServer_Live_Drop.
     */
    private static ArrayList<String> _sqlSQLServer_Live_Drop = new ArrayList<String>(),
            /**
             * The constant _sqlSQLServer_Live_Create.
             */
            _sqlSQLServer_Live_Create = new ArrayList<String>();    

    /**
     * The constant _sqlOracle_Live_Drop.
     */
    private static ArrayList<String> _sqlOracle_Live_Drop = new ArrayList<String>(),
            /**
             * The constant _sqlOracle_Live_Create.
             */
            _sqlOracle_Live_Create = new ArrayList<String>();


    /**
     * Statements that disable and re-enable constraints on the live tables.
     */
    static
    {
        // Static blocks run top to bottom, so this statement lands first in the MySQL live drop
        // list, ahead of the two unique-index drops added by a later block. The setting is
        // session-scoped by default, so the rest of the load must run on the same connection for
        // checks to stay off.
        _sqlMySQL_Live_Drop.add("SET FOREIGN_KEY_CHECKS=0");
        // This is first in the MySQL live create list, so foreign key checks come back on before
        // the unique indexes are rebuilt. MySQL does not re-check rows written while checks were
        // off.
        _sqlMySQL_Live_Create.add("SET FOREIGN_KEY_CHECKS=1");
        
        // SQL Server keeps the foreign key defined but stops enforcing it, so rows whose parent is
        // not yet present can be inserted in any order.
        _sqlSQLServer_Live_Drop.add("ALTER TABLE [dbo].[dts_role_type] NOCHECK CONSTRAINT [parent_gid_fk]");
        // CHECK without WITH CHECK only enforces the key for later writes; rows loaded while it
        // was disabled are not validated, and the constraint is left marked as not trusted.
        _sqlSQLServer_Live_Create.add("ALTER TABLE [dbo].[dts_role_type] CHECK CONSTRAINT [parent_gid_fk]");
        
        // Unlike the SQL Server pair, Oracle removes the constraint entirely, so running this
        // twice fails because the constraint no longer exists.
        _sqlOracle_Live_Drop.add("alter table dts_role_type drop constraint parent_gid_fk");
        // With no column after REFERENCES, the key points at the primary key of dts_role_type.
        // Oracle validates existing rows by default, so this fails if any loaded
        // parent_role_type_gid has no matching row, or if the constraint was never dropped.
        _sqlOracle_Live_Create.add("alter table dts_role_type add constraint parent_gid_fk foreign key (parent_role_type_gid) references dts_role_type");
    }


    /**
     * The Oracle indices that are dropped.
     */
    static
    {
        // Holds 69 statements, and the Oracle create block builds the same index names in the same
        // order. DROP INDEX fails when the index does not exist, so this list suits a schema that
        // already has these indexes.
        _sqlOracle_Drop.add("DROP INDEX COMP_ROLE_CON_ARCH_CON_IDX");
        _sqlOracle_Drop.add("DROP INDEX COMP_ROLE_CON_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX COMP_ROLE_CON_ARCH_VAL_IDX");
        _sqlOracle_Drop.add("DROP INDEX COMPLETE_ROLE_CON_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX COMPLETE_ROLE_CON_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_QUAL_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_QUAL_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX QUAL_CON_ASSN_ARCH_ASSN_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_CON_ASSN_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_CON_ASSN_ARCH_VU_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_PROP_QUAL_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX CON_PROP_QUAL_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX QUAL_CON_PROP_ARCH_P_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_CON_PROP_ARCH_T_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_CON_PROP_ARCH_VU_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_ARCH_VALUE_UI_IDX");
        _sqlOracle_Drop.add("DROP INDEX CONCEPT_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX CONCEPT_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_ARCH_FROM_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_ARCH_TO_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_ASSN_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_PROP_ARCH_CON_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_PROP_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX CON_PROP_ARCH_VALUE_UI_IDX");
        _sqlOracle_Drop.add("DROP INDEX CONCEPT_PROPERTY_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX CONCEPT_PROPERTY_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX DEF_CON_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX DEF_CON_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX DEF_CON_ARCH_SUP_IDX");
        _sqlOracle_Drop.add("DROP INDEX DEF_ROLE_ARCH_CON_IDX");
        _sqlOracle_Drop.add("DROP INDEX DEF_ROLE_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX DEF_ROLE_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX DEF_ROLE_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX DEF_ROLE_ARCH_VAL_IDX");
        _sqlOracle_Drop.add("DROP INDEX DIRECT_SUPS_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX DIRECT_SUPS_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX DIRECT_SUPS_ARCH_SUP_IDX");
        _sqlOracle_Drop.add("DROP INDEX DIRECT_SUPS_PLUS_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX DIRECT_SUPS_PLUS_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX SYNONYM_ARCH_CON_IDX");
        _sqlOracle_Drop.add("DROP INDEX SYNONYM_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX SYNONYM_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX SYNONYM_ARCH_TERM_IDX");
        _sqlOracle_Drop.add("DROP INDEX SYNONYM_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX TERM_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX TERM_ARCH_VALUE_UI_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_TERM_ASSN_ARCH_ASSN_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_TERM_ASSN_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_TERM_ASSN_ARCH_VU_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSN_QUAL_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSN_QUAL_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSN_ARCH_FROM_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSN_ARCH_TO_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSN_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSOCIATION_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX TERM_ASSOCIATION_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX QUAL_TERM_PROP_ARCH_P_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_TERM_PROP_ARCH_T_IDX");
        _sqlOracle_Drop.add("DROP INDEX QUAL_TERM_PROP_ARCH_VU_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROP_QUAL_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROP_QUAL_ARCH_ROUT");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROP_ARCH_TERM_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROP_ARCH_TYPE_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROP_ARCH_VALUE_UI_IDX");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROPERTY_ARCH_RIN");
        _sqlOracle_Drop.add("DROP INDEX TERM_PROPERTY_ARCH_ROUT");
    } 

    /**
     * The unique MySQL indices dropped for live tables.
     */
    static
    {
        // Added after the SET FOREIGN_KEY_CHECKS=0 entry, so the live drop list disables checks
        // first and then drops both unique indexes. This uses MySQL's DROP INDEX name ON table
        // form, and the doubled space is accepted by the parser.
        _sqlMySQL_Live_Drop.add("DROP INDEX concept_name_unq ON dts_concept");
        // Dropping this unique index lets duplicate associations be inserted during the load
        // without an immediate error; any duplicates then surface when the index is recreated.
        _sqlMySQL_Live_Drop.add("DROP INDEX con_assn_unq  ON dts_concept_association");
    }

    /**
     * The Columns in which Oracle  indices are created.
     */
    static
    {
        // Most indexes here pair one column with a revision column. RIN indexes use (NAMESPACE_ID,
        // REVISION_IN), ROUT indexes use (NAMESPACE_ID, REVISION_OUT), and lookup indexes put a
        // GID or IID column before REVISION_OUT. A filter such as CONCEPT_GID = 7 AND REVISION_OUT
        // = 3 can seek on both columns, while a filter on REVISION_OUT alone cannot use the
        // leading column.
        _sqlOracle_Create.add("CREATE INDEX COMP_ROLE_CON_ARCH_CON_IDX ON DTS_COMPLETE_ROLE_CON_ARCH (CONCEPT_GID , REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX COMP_ROLE_CON_ARCH_TYPE_IDX ON DTS_COMPLETE_ROLE_CON_ARCH (TYPE_GID , REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX COMP_ROLE_CON_ARCH_VAL_IDX ON DTS_COMPLETE_ROLE_CON_ARCH (VALUE_CONCEPT_GID, REVISION_OUT)");
        // The RIN and ROUT pair gives each archive table one index per revision column, both led
        // by NAMESPACE_ID, so a namespace-scoped query on either revision column can seek
        // directly.
        _sqlOracle_Create.add("CREATE INDEX COMPLETE_ROLE_CON_ARCH_RIN ON DTS_COMPLETE_ROLE_CON_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX COMPLETE_ROLE_CON_ARCH_ROUT ON DTS_COMPLETE_ROLE_CON_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_QUAL_ARCH_RIN ON DTS_CON_ASSN_QUAL_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_QUAL_ARCH_ROUT ON DTS_CON_ASSN_QUAL_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_CON_ASSN_ARCH_ASSN_IDX ON DTS_CON_ASSN_QUAL_ARCH (ASSOCIATION_IID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_CON_ASSN_ARCH_TYPE_IDX ON DTS_CON_ASSN_QUAL_ARCH (TYPE_GID, REVISION_OUT)");
        // The VALUE_U indexes, here and on the other three qualifier tables, have a single column,
        // so they serve filters on VALUE_U alone without narrowing by revision.
        _sqlOracle_Create.add("CREATE INDEX QUAL_CON_ASSN_ARCH_VU_IDX ON DTS_CON_ASSN_QUAL_ARCH (VALUE_U)");
        _sqlOracle_Create.add("CREATE INDEX CON_PROP_QUAL_ARCH_RIN ON DTS_CON_PROP_QUAL_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX CON_PROP_QUAL_ARCH_ROUT ON DTS_CON_PROP_QUAL_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_CON_PROP_ARCH_P_IDX ON DTS_CON_PROP_QUAL_ARCH (PROPERTY_IID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_CON_PROP_ARCH_T_IDX ON DTS_CON_PROP_QUAL_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_CON_PROP_ARCH_VU_IDX ON DTS_CON_PROP_QUAL_ARCH (VALUE_U)");
        // VALUE_U_INDEXABLE leads, so an equality or prefix-free range on it can seek, with
        // REVISION_OUT narrowing within equal values.
        _sqlOracle_Create.add("CREATE INDEX CON_ARCH_VALUE_UI_IDX ON DTS_CONCEPT_ARCH (VALUE_U_INDEXABLE, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CONCEPT_ARCH_RIN ON DTS_CONCEPT_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX CONCEPT_ARCH_ROUT ON DTS_CONCEPT_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_ARCH_FROM_IDX ON DTS_CONCEPT_ASSN_ARCH (FROM_CONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_ARCH_RIN ON DTS_CONCEPT_ASSN_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_ARCH_ROUT ON DTS_CONCEPT_ASSN_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_ARCH_TO_IDX ON DTS_CONCEPT_ASSN_ARCH (TO_CONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_ASSN_ARCH_TYPE_IDX ON DTS_CONCEPT_ASSN_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_PROP_ARCH_CON_IDX ON DTS_CONCEPT_PROPERTY_ARCH (CONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_PROP_ARCH_TYPE_IDX ON DTS_CONCEPT_PROPERTY_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CON_PROP_ARCH_VALUE_UI_IDX ON DTS_CONCEPT_PROPERTY_ARCH (VALUE_U_INDEXABLE, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX CONCEPT_PROPERTY_ARCH_RIN ON DTS_CONCEPT_PROPERTY_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX CONCEPT_PROPERTY_ARCH_ROUT ON DTS_CONCEPT_PROPERTY_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DEF_CON_ARCH_RIN ON DTS_DEFINING_CONCEPT_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX DEF_CON_ARCH_ROUT ON DTS_DEFINING_CONCEPT_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DEF_CON_ARCH_SUP_IDX ON DTS_DEFINING_CONCEPT_ARCH (SUPERCONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DEF_ROLE_ARCH_CON_IDX ON DTS_DEFINING_ROLE_ARCH (CONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DEF_ROLE_ARCH_RIN ON DTS_DEFINING_ROLE_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX DEF_ROLE_ARCH_ROUT ON DTS_DEFINING_ROLE_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DEF_ROLE_ARCH_TYPE_IDX ON DTS_DEFINING_ROLE_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DEF_ROLE_ARCH_VAL_IDX ON DTS_DEFINING_ROLE_ARCH (VALUE_CONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DIRECT_SUPS_ARCH_RIN ON DTS_DIRECT_SUPS_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX DIRECT_SUPS_ARCH_ROUT ON DTS_DIRECT_SUPS_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DIRECT_SUPS_ARCH_SUP_IDX ON DTS_DIRECT_SUPS_ARCH (SUPERCONCEPT_GID , REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX DIRECT_SUPS_PLUS_ARCH_RIN ON DTS_DIRECT_SUPS_PLUS_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX DIRECT_SUPS_PLUS_ARCH_ROUT ON DTS_DIRECT_SUPS_PLUS_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX SYNONYM_ARCH_CON_IDX ON DTS_SYNONYM_ARCH (CONCEPT_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX SYNONYM_ARCH_RIN ON DTS_SYNONYM_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX SYNONYM_ARCH_ROUT ON DTS_SYNONYM_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX SYNONYM_ARCH_TERM_IDX ON DTS_SYNONYM_ARCH (TERM_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX SYNONYM_ARCH_TYPE_IDX ON DTS_SYNONYM_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ARCH_RIN ON DTS_TERM_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ARCH_ROUT ON DTS_TERM_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ARCH_VALUE_UI_IDX ON DTS_TERM_ARCH (VALUE_U_INDEXABLE, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_TERM_ASSN_ARCH_ASSN_IDX ON DTS_TERM_ASSN_QUAL_ARCH (ASSOCIATION_IID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_TERM_ASSN_ARCH_TYPE_IDX ON DTS_TERM_ASSN_QUAL_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_TERM_ASSN_ARCH_VU_IDX ON DTS_TERM_ASSN_QUAL_ARCH (VALUE_U)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSN_QUAL_ARCH_RIN ON DTS_TERM_ASSN_QUAL_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSN_QUAL_ARCH_ROUT ON DTS_TERM_ASSN_QUAL_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSN_ARCH_FROM_IDX ON DTS_TERM_ASSOCIATION_ARCH (FROM_TERM_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSN_ARCH_TO_IDX ON DTS_TERM_ASSOCIATION_ARCH (TO_TERM_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSN_ARCH_TYPE_IDX ON DTS_TERM_ASSOCIATION_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSOCIATION_ARCH_RIN ON DTS_TERM_ASSOCIATION_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX TERM_ASSOCIATION_ARCH_ROUT ON DTS_TERM_ASSOCIATION_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_TERM_PROP_ARCH_P_IDX ON DTS_TERM_PROP_QUAL_ARCH (PROPERTY_IID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_TERM_PROP_ARCH_T_IDX ON DTS_TERM_PROP_QUAL_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX QUAL_TERM_PROP_ARCH_VU_IDX ON DTS_TERM_PROP_QUAL_ARCH (VALUE_U)");
        _sqlOracle_Create.add("CREATE INDEX TERM_PROP_QUAL_ARCH_RIN ON DTS_TERM_PROP_QUAL_ARCH (NAMESPACE_ID, REVISION_IN)");
        _sqlOracle_Create.add("CREATE INDEX TERM_PROP_QUAL_ARCH_ROUT ON DTS_TERM_PROP_QUAL_ARCH (NAMESPACE_ID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_PROP_ARCH_TERM_IDX ON DTS_TERM_PROPERTY_ARCH (TERM_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_PROP_ARCH_TYPE_IDX ON DTS_TERM_PROPERTY_ARCH (TYPE_GID, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_PROP_ARCH_VALUE_UI_IDX ON DTS_TERM_PROPERTY_ARCH (VALUE_U_INDEXABLE, REVISION_OUT)");
        _sqlOracle_Create.add("CREATE INDEX TERM_PROPERTY_ARCH_RIN ON DTS_TERM_PROPERTY_ARCH (NAMESPACE_ID, REVISION_IN)");
        // Last of the 69 create statements and the counterpart of the last drop; Oracle raises an
        // error if an index with one of these names still exists, so the drop list must have
        // removed it first.
        _sqlOracle_Create.add("CREATE INDEX TERM_PROPERTY_ARCH_ROUT ON DTS_TERM_PROPERTY_ARCH (NAMESPACE_ID, REVISION_OUT)");
    }
    
    /**
     * The columns in which mysql indices are created.
     */
    static
    {
        // Rebuilt after foreign key checks resume; creation fails if the load left two dts_concept
        // rows with the same pair, for example namespace_id 5 and the same name_hash twice.
        _sqlMySQL_Live_Create.add("CREATE UNIQUE INDEX concept_name_unq ON dts_concept (namespace_id,name_hash)");
        // Uniqueness covers all four columns, so the same from, type and to in two namespaces is
        // allowed, but a repeated triple within one namespace makes this statement fail.
        _sqlMySQL_Live_Create.add("CREATE UNIQUE INDEX con_assn_unq ON dts_concept_association (from_concept_gid, type_gid, to_concept_gid, namespace_id)");        
    }

    /**
     * Get the SQL String to drop the indices.
     *
     * @param type The type of database
     */
    public static ArrayList<String> getDropSQLString(DBType type)
    {
        // Returns the shared static list, not a copy, so a caller that adds to or clears it
        // changes what every later call returns. A null type throws NullPointerException because
        // equals is called on it.
        if (type.equals(DBType.ORACLE)) return _sqlOracle_Drop;
        if (type.equals(DBType.MYSQL)) return _sqlMySQL_Drop;
        // Any other type, SQLSERVER included, gets a new empty list on each call, so there is
        // nothing to run, and changes to it affect no other caller.
        return new ArrayList<String>();
    }

    /**
     * Get the SQL String to create the index.
     * @param type the type of database
     * @return the sQL
     */
    public static ArrayList<String> getCreateSQLString(DBType type)
    {
        // Same sharing as the drop getter: the Oracle list returned here is the static field,
        // built in the same name order as the drop list.
        if (type.equals(DBType.ORACLE)) return _sqlOracle_Create;
        if (type.equals(DBType.MYSQL)) return _sqlMySQL_Create;
        // SQL Server and any type other than ORACLE or MYSQL get a fresh empty list, so no indexes
        // are created for them here.
        return new ArrayList<String>();
    }
    
    /**
     * Get the SQL String to drop the indices and constraints used for live tables.
     *
     * @param type the type of database
     */
    public static ArrayList<String> getDropSQLString_LiveTables(DBType type)
    {
        // Unlike the plain getters, this one has a list for SQL Server too. Each returned list is
        // the shared static field, and a null type throws NullPointerException.
        if (type.equals(DBType.MYSQL)) return _sqlMySQL_Live_Drop;
        if (type.equals(DBType.ORACLE)) return _sqlOracle_Live_Drop;
        if (type.equals(DBType.SQLSERVER)) return _sqlSQLServer_Live_Drop;
        // Reached only for a type that matches none of the three checks; a new empty list means no
        // statements.
        return new ArrayList<String>();
    }

    /**
     * Get the SQL String to recreate the indices that were dropped for live tables.
     *
     * @param type the type of database
     */
    public static ArrayList<String> getCreateSQLString_LiveTables(DBType type)
    {
        // Meant to mirror getDropSQLString_LiveTables type for type. For MySQL it re-enables
        // foreign key checks before the unique indexes are recreated, because of the static block
        // order.
        if (type.equals(DBType.MYSQL)) return _sqlMySQL_Live_Create;
        if (type.equals(DBType.ORACLE)) return _sqlOracle_Live_Create;
        if (type.equals(DBType.SQLSERVER)) return _sqlSQLServer_Live_Create;
        // Unmatched types get a fresh empty list, matching the empty result from the live drop
        // getter for the same type.
        return new ArrayList<String>();
    }
}
