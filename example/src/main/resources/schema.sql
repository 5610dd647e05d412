DROP TABLE IF EXISTS vehicle_original;
DROP TABLE IF EXISTS vehicle_feature;
CREATE TABLE vehicle_original (
    id VARCHAR(64) NOT NULL,
    abs_time BIGINT NOT NULL,
    device_id VARCHAR(64),
    task_type VARCHAR(8),
    plate_no VARCHAR(16),
    vehicle_color VARCHAR(16),
    trajectory VARCHAR(1000),
    PRIMARY KEY (id, abs_time)
);
CREATE TABLE vehicle_feature (
    id VARCHAR(64) NOT NULL,
    abs_time BIGINT NOT NULL,
    device_id VARCHAR(64),
    task_type VARCHAR(8),
    plate_no VARCHAR(16),
    vehicle_color VARCHAR(16),
    trajectory VARCHAR(1000),
    PRIMARY KEY (id, abs_time)
);
CREATE INDEX vehicle_original_time ON vehicle_original (abs_time);
CREATE INDEX vehicle_feature_time ON vehicle_feature (abs_time);
