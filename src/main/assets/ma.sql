CREATE TABLE provinces (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE citys (id INTEGER PRIMARY KEY, province_id INTEGER, name TEXT, area_code TEXT);
CREATE TABLE carriers (number TEXT PRIMARY KEY, carrier_name TEXT);
CREATE TABLE locations (_id INTEGER PRIMARY KEY, location_des TEXT);
CREATE TABLE phone_number_locations (phone_number_zone TEXT PRIMARY KEY, location_id INTEGER);
CREATE TABLE local_number_info (number TEXT PRIMARY KEY, type INTEGER);
INSERT INTO provinces VALUES (1, '北京'), (2, '上海'), (3, '广东'), (4, '浙江'), (5, '江苏'), (6, '四川');
INSERT INTO citys VALUES (1, 1, '北京', '010'), (2, 2, '上海', '021'), (3, 3, '广州', '020'), (4, 3, '深圳', '0755'),
 (5, 4, '杭州', '0571'), (6, 4, '宁波', '0574'), (7, 5, '南京', '025'), (8, 5, '苏州', '0512'), (9, 6, '成都', '028');
INSERT INTO carriers VALUES ('134', '中国移动'), ('135', '中国移动'), ('136', '中国移动'), ('137', '中国移动'),
 ('138', '中国移动'), ('139', '中国移动'), ('147', '中国移动'), ('150', '中国移动'), ('151', '中国移动'),
 ('152', '中国移动'), ('157', '中国移动'), ('158', '中国移动'), ('159', '中国移动'), ('182', '中国移动'),
 ('183', '中国移动'), ('184', '中国移动'), ('187', '中国移动'), ('188', '中国移动'),
 ('130', '中国联通'), ('131', '中国联通'), ('132', '中国联通'), ('145', '中国联通'), ('155', '中国联通'),
 ('156', '中国联通'), ('185', '中国联通'), ('186', '中国联通'),
 ('133', '中国电信'), ('153', '中国电信'), ('180', '中国电信'), ('181', '中国电信'), ('189', '中国电信');
INSERT INTO locations VALUES (1, '北京'), (2, '上海'), (3, '广东广州');
INSERT INTO phone_number_locations VALUES ('1380013', 1), ('1391000', 1), ('1860100', 1), ('1891100', 1),
 ('1391600', 2), ('1381600', 2), ('1380200', 3);
