#!/usr/bin/env bash
# Drops and creates a node database (default dts) with its user dts/dts on the local MariaDB or
# MySQL server (root, empty password) and loads the schema.
set -euo pipefail
DB="${1:-dts}"
MYSQL="mysql -h 127.0.0.1 -P 3306 -u root"
$MYSQL -e "DROP DATABASE IF EXISTS \`$DB\`; CREATE DATABASE \`$DB\`;
  CREATE USER IF NOT EXISTS 'dts'@'%' IDENTIFIED BY 'dts';
  CREATE USER IF NOT EXISTS 'dts'@'localhost' IDENTIFIED BY 'dts';
  GRANT ALL ON \`$DB\`.* TO 'dts'@'%'; GRANT ALL ON \`$DB\`.* TO 'dts'@'localhost';
  GRANT SELECT ON mysql.proc TO 'dts'@'%'; GRANT SELECT ON mysql.proc TO 'dts'@'localhost';"
$MYSQL "$DB" < "$(dirname "$0")/src/main/resources/dts-mysql.sql"
