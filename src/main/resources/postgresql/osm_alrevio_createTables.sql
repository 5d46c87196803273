-- Tables of one OSM import schema (osm_plain, osm_highway or osm_placename) that DBConnectorImpl
-- fills; the import's own scripts drop and add their keys and indexes. PostGIS is needed.
-- psql -d osm -v schema=osm_plain -f osm_alrevio_createTables.sql
CREATE EXTENSION IF NOT EXISTS postgis;
CREATE SCHEMA IF NOT EXISTS :schema;
CREATE TABLE IF NOT EXISTS :schema.t_nodes (id bigint, version integer, user_id bigint, tstamp bigint, changeset_id bigint, geom geometry(Point, 4326));
CREATE TABLE IF NOT EXISTS :schema.t_node_tags (id bigint, node_id bigint, key text, value text);
CREATE TABLE IF NOT EXISTS :schema.t_ways (id bigint, version integer, user_id bigint, tstamp bigint, changeset_id bigint);
CREATE TABLE IF NOT EXISTS :schema.t_way_tags (id bigint, way_id bigint, key text, value text);
CREATE TABLE IF NOT EXISTS :schema.t_way_nodes (id bigint, way_id bigint, node_id bigint, sequence_id integer);
CREATE TABLE IF NOT EXISTS :schema.t_relations (id bigint, version integer, user_id bigint, tstamp bigint, changeset_id bigint);
CREATE TABLE IF NOT EXISTS :schema.t_relation_tags (id bigint, relation_id bigint, key text, value text);
CREATE TABLE IF NOT EXISTS :schema.t_relation_members (id bigint, parent_relation_id bigint, member_id bigint, member_role text, sequence_id integer, node_id bigint, way_id bigint, relation_id bigint);
