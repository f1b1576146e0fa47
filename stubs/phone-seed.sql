-- Stand-in for the data of a phone's contacts, call log and SMS providers (read by PhoneProviders).
-- One statement per ";" at a line end. Dates are epoch milliseconds.
CREATE TABLE people (_id INTEGER PRIMARY KEY, name TEXT, primary_organization INTEGER);
CREATE TABLE phones (_id INTEGER PRIMARY KEY, person INTEGER, type INTEGER, number TEXT, label TEXT, isprimary INTEGER DEFAULT 0);
CREATE TABLE contact_methods (_id INTEGER PRIMARY KEY, person INTEGER, kind INTEGER, data TEXT, type INTEGER, isprimary INTEGER DEFAULT 0, label TEXT);
CREATE TABLE organizations (_id INTEGER PRIMARY KEY, person INTEGER, company TEXT, title TEXT, type INTEGER, isprimary INTEGER DEFAULT 0);
CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER, name TEXT, new INTEGER DEFAULT 0);
CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1);

-- Views give the columns the app reads from the legacy Contacts provider.
CREATE VIEW people_view AS SELECT *, name AS display_name FROM people;
CREATE VIEW phones_view AS SELECT phones.*, people.name AS name, people.name AS display_name,
  people.primary_organization AS primary_organization FROM phones LEFT JOIN people ON people._id = phones.person;
CREATE VIEW contact_methods_view AS SELECT contact_methods.*, people.name AS name
  FROM contact_methods LEFT JOIN people ON people._id = contact_methods.person;
-- One row per thread: its latest message.
CREATE VIEW conversations_view AS SELECT * FROM sms s
  WHERE _id = (SELECT _id FROM sms WHERE thread_id = s.thread_id ORDER BY date DESC LIMIT 1);

INSERT INTO people VALUES (1, '张三', 1), (2, '李四', NULL), (3, '王五', NULL), (4, '赵六', NULL), (5, '欧阳娜娜', NULL);
INSERT INTO organizations VALUES (1, 1, '中关村科技', NULL, 1, 1);
-- phone type 1 home, 2 mobile
INSERT INTO phones VALUES (1, 1, 2, '13800138000', NULL, 1), (2, 1, 1, '010-62345678', NULL, 0),
  (3, 2, 2, '139-1000-1234', NULL, 0), (4, 3, 1, '021-55556666', NULL, 0),
  (5, 5, 2, '18601001234', NULL, 0), (6, 5, 2, '13916001234', NULL, 0);
-- kind 1 = e-mail
INSERT INTO contact_methods VALUES (1, 1, 1, 'zhangsan@example.com', 1, 1, NULL),
  (2, 1, 1, 'zs@work.example', 2, 0, NULL), (3, 2, 1, 'lisi@example.com', 1, 1, NULL);
-- call type 1 incoming, 2 outgoing, 3 missed
INSERT INTO calls (_id, number, date, duration, type) VALUES (1, '13800138000', 1765940400000, 65, 1),
  (2, '13916000001', 1765936800000, 0, 3), (3, '18911000002', 1765933200000, 30, 1),
  (4, '02088886666', 1765929600000, 120, 2), (5, '13802001111', 1765926000000, 15, 1);
-- sms type 1 inbox
INSERT INTO sms VALUES (1, 1, '13800138000', '晚上一起吃饭吗？', 1765940000000, 1, 1),
  (2, 1, '13800138000', '好的，七点见', 1765941000000, 1, 1),
  (3, 2, '13916000001', '恭喜您中奖，请点击链接领取', 1765937000000, 0, 1),
  (4, 3, '18911000002', '您好，您的快递已到', 1765934000000, 1, 1);
