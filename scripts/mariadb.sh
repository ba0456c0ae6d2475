#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB on this machine, then creates the database and user of application.yml.
set -euo pipefail
DB_NAME=${DB_NAME:-backend}
DB_USERNAME=${DB_USERNAME:-backend}
DB_PASSWORD=${DB_PASSWORD:-backend}
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$DB_NAME\`;
CREATE USER IF NOT EXISTS '$DB_USERNAME'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USERNAME'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USERNAME'@'localhost';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USERNAME'@'127.0.0.1';"
