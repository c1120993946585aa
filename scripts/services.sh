#!/usr/bin/env bash
# Installs (if missing) and starts PostgreSQL and RabbitMQ, creates the database and its user from
# the settings and applies src/main/resources/schema.sql. With --reset the database is made anew.
set -euo pipefail
cd "$(dirname "$0")/.."

DB_URL=${DB_URL:-jdbc:postgresql://localhost:5432/station}
DB_USER=${DB_USER:-station}
DB_PASSWORD=${DB_PASSWORD:-station}
DB_NAME=${DB_URL##*/}
DB_NAME=${DB_NAME%%\?*}

missing=()
command -v pg_ctlcluster >/dev/null || missing+=(postgresql)
command -v rabbitmq-server >/dev/null || missing+=(rabbitmq-server)
if [ ${#missing[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq "${missing[@]}" >/dev/null
fi

# PostgreSQL: start the first cluster of the installed version
read -r pg_version pg_cluster _ < <(pg_lsclusters --no-header | head -n 1)
pg_ctlcluster "$pg_version" "$pg_cluster" start 2>/dev/null || true
until pg_isready -q -h localhost; do sleep 1; done

# RabbitMQ
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmq-server -detached
  for _ in $(seq 1 60); do rabbitmqctl -q status >/dev/null 2>&1 && break; sleep 2; done
fi
rabbitmqctl -q await_startup

psql_admin() { su postgres -c "psql -v ON_ERROR_STOP=1 -qtA $*"; }
if [ "$(psql_admin "-c \"SELECT 1 FROM pg_roles WHERE rolname='$DB_USER'\"")" != 1 ]; then
  psql_admin "-c \"CREATE ROLE \\\"$DB_USER\\\" LOGIN PASSWORD '$DB_PASSWORD'\""
fi
if [ "${1:-}" = "--reset" ]; then
  psql_admin "-c \"DROP DATABASE IF EXISTS \\\"$DB_NAME\\\"\""
fi
if [ "$(psql_admin "-c \"SELECT 1 FROM pg_database WHERE datname='$DB_NAME'\"")" != 1 ]; then
  psql_admin "-c \"CREATE DATABASE \\\"$DB_NAME\\\" OWNER \\\"$DB_USER\\\"\""
fi
PGPASSWORD=$DB_PASSWORD psql -v ON_ERROR_STOP=1 -q -h localhost -U "$DB_USER" -d "$DB_NAME" -f src/main/resources/schema.sql
echo "services ready: PostgreSQL database $DB_NAME, RabbitMQ on ${RABBITMQ_HOST:-localhost}:${RABBITMQ_PORT:-5672}"
