-- The timetable database that GtfsDb reads (assets/GTFS.db), in the tables and columns of its SQL.
-- app/prepare-sources.py builds it into the assets at each build; the backend replacement serves
-- the same file as the GTFS update (conf.json gtfs_url).
CREATE TABLE agency (agency_id TEXT PRIMARY KEY, agency_name TEXT);
CREATE TABLE agency_additional (agency_id TEXT);
CREATE TABLE stops (stop_id TEXT PRIMARY KEY, stop_name TEXT);
CREATE TABLE stop_regions (region_id TEXT, stop_id TEXT);
CREATE TABLE trips (trip_id TEXT PRIMARY KEY, service_id TEXT);
CREATE TABLE stop_times (trip_id TEXT, arrival_time TEXT, departure_time TEXT, stop_id TEXT,
                         stop_sequence INTEGER, agency_id TEXT);
CREATE TABLE calendar (service_id TEXT, monday INTEGER, tuesday INTEGER, wednesday INTEGER,
                       thursday INTEGER, friday INTEGER, saturday INTEGER, sunday INTEGER,
                       start_date TEXT, end_date TEXT);
CREATE TABLE calendar_dates (service_id TEXT, date TEXT, exception_type INTEGER);
CREATE TABLE feed_info (feed_version TEXT);

INSERT INTO agency VALUES ('METRO', 'METRO');
INSERT INTO agency_additional VALUES ('METRO');
INSERT INTO stops VALUES ('S1', 'Downtown Transit Center'), ('S2', 'Main Street'), ('S3', 'Museum District');
INSERT INTO stop_regions VALUES ('DOWNTOWN', 'S1');
INSERT INTO calendar VALUES ('DAILY', 1, 1, 1, 1, 1, 1, 1, '20200101', '20991231');
INSERT INTO trips VALUES ('T1', 'DAILY'), ('T2', 'DAILY'), ('T3', 'DAILY');
INSERT INTO stop_times VALUES
    ('T1', '08:00:00', '08:00:00', 'S1', 1, 'METRO'),
    ('T1', '08:10:00', '08:10:00', 'S2', 2, 'METRO'),
    ('T1', '08:20:00', '08:20:00', 'S3', 3, 'METRO'),
    ('T2', '09:00:00', '09:00:00', 'S1', 1, 'METRO'),
    ('T2', '09:20:00', '09:20:00', 'S3', 2, 'METRO'),
    ('T3', '10:00:00', '10:00:00', 'S3', 1, 'METRO'),
    ('T3', '10:20:00', '10:20:00', 'S1', 2, 'METRO');
INSERT INTO feed_info VALUES ('1');
PRAGMA user_version = 1;
