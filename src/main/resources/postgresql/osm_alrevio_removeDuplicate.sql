DELETE FROM [[SCHEMA]].t_nodes a USING [[SCHEMA]].t_nodes b WHERE a.id = b.id AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_ways a USING [[SCHEMA]].t_ways b WHERE a.id = b.id AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_relations a USING [[SCHEMA]].t_relations b WHERE a.id = b.id AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_node_tags a USING [[SCHEMA]].t_node_tags b WHERE a.node_id = b.node_id AND a.key = b.key AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_way_tags a USING [[SCHEMA]].t_way_tags b WHERE a.way_id = b.way_id AND a.key = b.key AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_way_nodes a USING [[SCHEMA]].t_way_nodes b WHERE a.way_id = b.way_id AND a.sequence_id = b.sequence_id AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_relation_tags a USING [[SCHEMA]].t_relation_tags b WHERE a.relation_id = b.relation_id AND a.key = b.key AND a.ctid < b.ctid;
DELETE FROM [[SCHEMA]].t_relation_members a USING [[SCHEMA]].t_relation_members b WHERE a.parent_relation_id = b.parent_relation_id AND a.sequence_id = b.sequence_id AND a.ctid < b.ctid;
