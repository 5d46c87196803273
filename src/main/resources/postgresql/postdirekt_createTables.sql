-- Table that ImportPostDirektBatch fills (schema of the setting postdirekt.schema).
-- psql -d osm -v schema=street_postdirekt -f postdirekt_createTables.sql
CREATE SCHEMA IF NOT EXISTS :schema;
CREATE SEQUENCE IF NOT EXISTS :schema.s_streets;
CREATE TABLE IF NOT EXISTS :schema.t_streets (id bigint PRIMARY KEY, name text, number_from text, number_to text, postal_code text, city text, district text, kgs text, x text, y text);
