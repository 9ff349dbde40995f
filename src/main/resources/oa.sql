-- Schema of the oa database (MariaDB / MySQL). The jOOQ classes are generated from this file.

CREATE TABLE IF NOT EXISTS `company` (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    license VARCHAR(255),
    accounter VARCHAR(64),
    cashier VARCHAR(64),
    assets_keeper_it VARCHAR(64),
    assets_keeper_work VARCHAR(64),
    law VARCHAR(64),
    last_updated BIGINT,
    enable INT
);

CREATE TABLE IF NOT EXISTS `department` (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    parent_id VARCHAR(64),
    level INT,
    leader VARCHAR(64),
    create_time BIGINT,
    remark VARCHAR(255),
    enable INT
);

CREATE TABLE IF NOT EXISTS `position` (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    dept_id VARCHAR(64),
    name VARCHAR(255),
    remark VARCHAR(255),
    create_time BIGINT,
    enable INT
);

CREATE TABLE IF NOT EXISTS `work_address` (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(255),
    address VARCHAR(255),
    timekeeper VARCHAR(64),
    workday VARCHAR(64),
    checkin VARCHAR(16),
    checkout VARCHAR(16),
    flexible INT,
    float_hour DECIMAL(4,1),
    create_time BIGINT,
    enable INT
);

CREATE TABLE IF NOT EXISTS `user` (
    uid VARCHAR(64) NOT NULL PRIMARY KEY,
    chinese_name VARCHAR(64),
    english_name VARCHAR(64),
    phone VARCHAR(32),
    company_id VARCHAR(64),
    work_addr_id VARCHAR(64),
    dept_id VARCHAR(64),
    position_id VARCHAR(64),
    superior_id VARCHAR(64),
    join_date VARCHAR(10),
    relations VARCHAR(255),
    insurance INT,
    child_free INT,
    train_agreement INT,
    annual_leave_days INT,
    certificate VARCHAR(255),
    status INT,
    resignation_date VARCHAR(10),
    float_annual_leave_days INT,
    card_type VARCHAR(32),
    card_bak VARCHAR(255),
    nationality VARCHAR(64),
    country VARCHAR(64),
    fertility VARCHAR(32),
    residence_type VARCHAR(32),
    residence_address VARCHAR(255),
    contact_address VARCHAR(255),
    landline VARCHAR(32),
    emergency_contact VARCHAR(64),
    emergency_phone VARCHAR(32),
    join_channel VARCHAR(64),
    referrer VARCHAR(64),
    official_join_date VARCHAR(10),
    contract_start VARCHAR(10),
    contract_end VARCHAR(10),
    contract_type VARCHAR(32),
    contract_nature VARCHAR(32),
    labor_union VARCHAR(64),
    cost_center VARCHAR(64),
    background_survey TEXT,
    bank_account VARCHAR(64),
    bank VARCHAR(255),
    bank_area VARCHAR(255),
    fund VARCHAR(64),
    social_security_type VARCHAR(64),
    social_security_area VARCHAR(255),
    tax VARCHAR(64),
    old_leave_days INT,
    leave_adjust_date VARCHAR(10)
);
