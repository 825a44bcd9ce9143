-- DTS distribution node schema for MySQL / MariaDB.
-- Tables follow the columns that the node's SQL statements name.

CREATE TABLE dts_authority (
  authority_desc VARCHAR(255),
  id BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_namespace (
  name VARCHAR(1000),
  code VARCHAR(255),
  referenced_by VARCHAR(255),
  authority_id BIGINT,
  is_local VARCHAR(255),
  is_writeable VARCHAR(255),
  has_semantic_types VARCHAR(255),
  namespace_type VARCHAR(255),
  base_namespace_id BIGINT,
  id BIGINT,
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_revision (
  revision_date DATETIME(3),
  namespace_id BIGINT,
  username VARCHAR(255),
  description TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_version (
  revision_date DATETIME(3),
  namespace_id BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  release_date DATETIME(3)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_content_license (
  namespace_id BIGINT,
  license_text LONGBLOB
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_classifier_graph (
  serialized_classifier LONGBLOB,
  version VARCHAR(255),
  namespace_id BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_property_type_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  gid BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  attaches_to VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_property_type (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  attaches_to VARCHAR(255),
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_qualifier_type_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  gid BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  qualifies VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_qualifier_type (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  qualifies VARCHAR(255),
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_association_type_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  gid BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  connects VARCHAR(255),
  purpose VARCHAR(255),
  inverse_name VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_association_type (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  connects VARCHAR(255),
  purpose VARCHAR(255),
  inverse_name VARCHAR(1000),
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_kind_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  gid BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  reference VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_kind (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  reference VARCHAR(255),
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_role_type_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  gid BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  domain_kind_gid BIGINT,
  range_kind_gid BIGINT,
  right_identity_role_type_gid BIGINT,
  parent_role_type_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_role_type (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  name VARCHAR(1000),
  domain_kind_gid BIGINT,
  range_kind_gid BIGINT,
  right_identity_role_type_gid BIGINT,
  parent_role_type_gid BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_concept_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  gid BIGINT,
  id BIGINT,
  code VARCHAR(255),
  name VARCHAR(1000),
  kind_gid BIGINT,
  primitive VARCHAR(255),
  status VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_concept (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  code VARCHAR(255),
  name VARCHAR(1000),
  kind_gid BIGINT,
  primitive VARCHAR(255),
  status VARCHAR(255),
  revision_in DATETIME(3),
  action VARCHAR(255),
  name_hash VARCHAR(64) NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_concept_property_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  iid BIGINT,
  type_gid BIGINT,
  concept_gid BIGINT,
  value TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_concept_property (
  iid BIGINT,
  namespace_id BIGINT,
  type_gid BIGINT,
  concept_gid BIGINT,
  value TEXT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_con_prop_qual_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  iid BIGINT,
  type_gid BIGINT,
  property_iid BIGINT,
  value TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_con_prop_qualifier (
  iid BIGINT,
  namespace_id BIGINT,
  property_iid BIGINT,
  type_gid BIGINT,
  value TEXT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_concept_assn_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  iid BIGINT,
  from_concept_gid BIGINT,
  type_gid BIGINT,
  to_concept_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_concept_association (
  iid BIGINT,
  namespace_id BIGINT,
  type_gid BIGINT,
  from_concept_gid BIGINT,
  to_concept_gid BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_con_assn_qual_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  iid BIGINT,
  type_gid BIGINT,
  association_iid BIGINT,
  value TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_con_assn_qualifier (
  iid BIGINT,
  namespace_id BIGINT,
  association_iid BIGINT,
  type_gid BIGINT,
  value TEXT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_defining_concept_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  concept_gid BIGINT,
  superconcept_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_defining_concept (
  concept_gid BIGINT,
  superconcept_gid BIGINT,
  namespace_id BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_direct_sups_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  concept_gid BIGINT,
  superconcept_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_direct_sups (
  namespace_id BIGINT,
  concept_gid BIGINT,
  superconcept_gid BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_defining_role_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  iid BIGINT,
  concept_gid BIGINT,
  type_gid BIGINT,
  value_concept_gid BIGINT,
  modifier_id BIGINT,
  rolegroup BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_defining_role (
  iid BIGINT,
  concept_gid BIGINT,
  type_gid BIGINT,
  value_concept_gid BIGINT,
  modifier_id BIGINT,
  rolegroup BIGINT,
  namespace_id BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_complete_role_con_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  iid BIGINT,
  concept_gid BIGINT,
  type_gid BIGINT,
  value_concept_gid BIGINT,
  modifier_id BIGINT,
  rolegroup BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_complete_role_con (
  iid BIGINT,
  concept_gid BIGINT,
  type_gid BIGINT,
  value_concept_gid BIGINT,
  modifier_id BIGINT,
  rolegroup BIGINT,
  namespace_id BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_direct_sups_plus_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  concept_gid BIGINT,
  superconcept_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_direct_sups_plus (
  namespace_id BIGINT,
  concept_gid BIGINT,
  superconcept_gid BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_root_concept_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  type_gid BIGINT,
  concept_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_root_concept (
  namespace_id BIGINT,
  type_gid BIGINT,
  concept_gid BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  gid BIGINT,
  id BIGINT,
  code VARCHAR(255),
  name VARCHAR(1000),
  status VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term (
  gid BIGINT,
  namespace_id BIGINT,
  id BIGINT,
  code VARCHAR(255),
  name VARCHAR(1000),
  status VARCHAR(255),
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_synonym_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  concept_gid BIGINT,
  type_gid BIGINT,
  term_gid BIGINT,
  preferred_term_flag VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_synonym (
  namespace_id BIGINT,
  type_gid BIGINT,
  concept_gid BIGINT,
  term_gid BIGINT,
  preferred_term_flag VARCHAR(255),
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_property_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  iid BIGINT,
  type_gid BIGINT,
  term_gid BIGINT,
  value TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_property (
  iid BIGINT,
  namespace_id BIGINT,
  type_gid BIGINT,
  term_gid BIGINT,
  value TEXT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_prop_qual_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  iid BIGINT,
  type_gid BIGINT,
  property_iid BIGINT,
  value TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_prop_qualifier (
  iid BIGINT,
  namespace_id BIGINT,
  property_iid BIGINT,
  type_gid BIGINT,
  value TEXT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_association_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  iid BIGINT,
  from_term_gid BIGINT,
  type_gid BIGINT,
  to_term_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_association (
  iid BIGINT,
  namespace_id BIGINT,
  type_gid BIGINT,
  from_term_gid BIGINT,
  to_term_gid BIGINT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_assn_qual_arch (
  revision_in DATETIME(3),
  revision_out DATETIME(3),
  namespace_id BIGINT,
  archive_iid BIGINT,
  iid BIGINT,
  type_gid BIGINT,
  association_iid BIGINT,
  value TEXT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_term_assn_qualifier (
  iid BIGINT,
  namespace_id BIGINT,
  association_iid BIGINT,
  type_gid BIGINT,
  value TEXT,
  revision_in DATETIME(3),
  action VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_import_status (
  namespace_id BIGINT,
  version_id BIGINT,
  table_name VARCHAR(255),
  load_status VARCHAR(255),
  import_type VARCHAR(255),
  file_location TEXT,
  total_file_lines BIGINT,
  lines_imported BIGINT,
  import_version_id BIGINT,
  import_name VARCHAR(255),
  import_time DATETIME(3)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_package_node (
  node_uid VARCHAR(255),
  node_name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_package_queue (
  package_uid VARCHAR(255),
  template_uid VARCHAR(255),
  template_name VARCHAR(1000),
  package_name VARCHAR(1000),
  package_file VARCHAR(1000),
  date_received DATETIME(3),
  date_packaged DATETIME(3),
  date_applied DATETIME(3),
  apply_status_id BIGINT,
  apply_message TEXT,
  summary TEXT,
  template_auto_approve BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_package_namespace (
  template_uid VARCHAR(255),
  namespace_id BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_subset (
  subset_id BIGINT,
  name VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_subset_expression (
  subset_id BIGINT,
  subset_expression LONGBLOB
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dts_subset_concept (
  subset_id BIGINT,
  concept_gid BIGINT
) DEFAULT CHARSET=utf8mb4;

CREATE UNIQUE INDEX concept_name_unq ON dts_concept (namespace_id, name_hash);
CREATE UNIQUE INDEX con_assn_unq ON dts_concept_association (from_concept_gid, type_gid, to_concept_gid, namespace_id);

-- PackageApplier calls this once before it applies data; it sets a session flag.
DELIMITER //
CREATE PROCEDURE set_ns_delete(IN flag INT)
BEGIN
  SET @ns_delete = flag;
END //
DELIMITER ;
