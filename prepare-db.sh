#!/usr/bin/env bash
# Starts this machine's PostgreSQL 15 and makes database LibMax afresh from schema.sql,
# owned by role libmax_user (the password in setting.properties).
set -euo pipefail
cd "$(dirname "$0")"
pg_ctlcluster 15 main start 2>/dev/null || pg_lsclusters | grep -q '15 *main .*online'
psql_admin() { su postgres -c "psql -q -v ON_ERROR_STOP=1 $*"; }
psql_admin "-c \"DROP DATABASE IF EXISTS \\\"LibMax\\\"\""
psql_admin "-tc \"SELECT 1 FROM pg_roles WHERE rolname = 'libmax_user'\"" | grep -q 1 \
	|| psql_admin "-c \"CREATE ROLE libmax_user LOGIN PASSWORD 'libmax'\""
psql_admin "-c \"CREATE DATABASE \\\"LibMax\\\" OWNER libmax_user\""
PGPASSWORD=libmax psql -q -v ON_ERROR_STOP=1 -h localhost -U libmax_user -d LibMax -f schema.sql
