#!/usr/bin/env bash
# Starts this machine's PostgreSQL 15 and makes database LibMax afresh from schema.sql,
# owned by role libmax_user (the password in setting.properties).
set -euo pipefail
cd "$(dirname "$0")"
command -v pg_ctlcluster >/dev/null || { apt-get update -qq && apt-get install -y -qq postgresql-15; }
# A server ended from outside can leave children holding its shared memory, and then it will not
# start again ("pre-existing shared memory block is still in use"): when it is down, end them first.
if [[ $(pg_lsclusters 15 main) != *online* ]]; then
	pkill -KILL -u postgres -x postgres && sleep 1
	pg_ctlcluster 15 main start
fi
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<'SQL'
SET client_min_messages = warning;
DROP DATABASE IF EXISTS "LibMax" WITH (FORCE);
DO $$ BEGIN
	IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'libmax_user') THEN
		CREATE ROLE libmax_user LOGIN PASSWORD 'libmax';
	END IF;
END $$;
CREATE DATABASE "LibMax" OWNER libmax_user;
SQL
PGPASSWORD=libmax psql -q -v ON_ERROR_STOP=1 -h localhost -U libmax_user -d LibMax -f schema.sql
