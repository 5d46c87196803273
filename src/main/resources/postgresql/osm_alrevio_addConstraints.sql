ALTER TABLE [[SCHEMA]].t_nodes ADD CONSTRAINT pk_nodes PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_node_tags ADD CONSTRAINT pk_node_tags PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_ways ADD CONSTRAINT pk_ways PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_way_tags ADD CONSTRAINT pk_way_tags PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_way_nodes ADD CONSTRAINT pk_way_nodes PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_relations ADD CONSTRAINT pk_relations PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_relation_tags ADD CONSTRAINT pk_relation_tags PRIMARY KEY (id);
ALTER TABLE [[SCHEMA]].t_relation_members ADD CONSTRAINT pk_relation_members PRIMARY KEY (id);
