CREATE INDEX IF NOT EXISTS i_node_tags_node_id ON [[SCHEMA]].t_node_tags (node_id);
CREATE INDEX IF NOT EXISTS i_way_tags_way_id ON [[SCHEMA]].t_way_tags (way_id);
CREATE INDEX IF NOT EXISTS i_way_nodes_way_id ON [[SCHEMA]].t_way_nodes (way_id);
CREATE INDEX IF NOT EXISTS i_way_nodes_node_id ON [[SCHEMA]].t_way_nodes (node_id);
CREATE INDEX IF NOT EXISTS i_relation_tags_relation_id ON [[SCHEMA]].t_relation_tags (relation_id);
CREATE INDEX IF NOT EXISTS i_relation_members_parent_relation_id ON [[SCHEMA]].t_relation_members (parent_relation_id);
CREATE INDEX IF NOT EXISTS i_relation_members_way_id ON [[SCHEMA]].t_relation_members (way_id);
