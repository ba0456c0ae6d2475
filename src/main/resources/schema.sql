CREATE TABLE IF NOT EXISTS fs_project_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    code VARCHAR(255),
    description TEXT,
    order_book_ref_no VARCHAR(255),
    proposal_no VARCHAR(255),
    po_number VARCHAR(255),
    purchase_order_id BIGINT,
    type VARCHAR(64),
    sub_type VARCHAR(64),
    account_name VARCHAR(255),
    team_name VARCHAR(255),
    client_name VARCHAR(255),
    client_partner VARCHAR(255),
    category VARCHAR(255),
    project_location VARCHAR(255),
    product_name VARCHAR(255),
    capex_opex VARCHAR(64),
    status VARCHAR(64),
    owner BIGINT,
    user_team_id BIGINT,
    est_hours DOUBLE,
    est_tool_hours DOUBLE,
    est_cost DOUBLE,
    est_hourly_rate DOUBLE,
    est_start_time DATETIME,
    est_completion_time DATETIME,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    archived BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0,
    created_by BIGINT,
    modified_by BIGINT,
    created_date DATETIME,
    last_modified_date DATETIME,
    checklist_data TEXT,
    checklist_status VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS fs_task_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    description TEXT,
    project_id BIGINT,
    service_line VARCHAR(255),
    task_category VARCHAR(255),
    status VARCHAR(64),
    priority VARCHAR(64),
    task_owner BIGINT,
    user_team_id BIGINT,
    duration DOUBLE,
    est_start_time DATETIME,
    est_completion_time DATETIME,
    task_paused_time DATETIME,
    restricted_by_user_ids VARCHAR(1024),
    restricted_by_user_skills VARCHAR(1024),
    restricted_by_user_team_ids VARCHAR(1024),
    active BOOLEAN DEFAULT 1,
    deleted BOOLEAN DEFAULT 0,
    created_date DATETIME,
    last_modified_date DATETIME,
    checklist_data TEXT,
    checklist_status VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS fs_task_activity_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    description TEXT,
    task_id BIGINT,
    type VARCHAR(64),
    task_activity_type VARCHAR(64),
    task_act_category VARCHAR(255),
    status VARCHAR(64),
    client_name VARCHAR(255),
    team_name VARCHAR(255),
    client_partner VARCHAR(255),
    division VARCHAR(255),
    account VARCHAR(255),
    quantity DOUBLE,
    skill VARCHAR(255),
    cloned_from_id BIGINT,
    cloned_by_ids VARCHAR(1024),
    time_sheet_id BIGINT,
    actual_start_time DATETIME,
    actual_end_time DATETIME,
    est_start_time DATETIME,
    est_duration_mins BIGINT,
    duration_mins BIGINT,
    employee_id BIGINT,
    user_team_id BIGINT,
    created_by BIGINT,
    completed_by BIGINT,
    task_act_paused_time DATETIME,
    recorded_start_time DATETIME,
    recorded_end_time DATETIME,
    deleted BOOLEAN DEFAULT 0,
    created_date DATETIME,
    last_modified_date DATETIME,
    checklist_data TEXT,
    checklist_status VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS fs_purchase_order_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    po_number VARCHAR(255),
    proposal_no VARCHAR(255),
    status VARCHAR(64),
    user_team_id BIGINT,
    included_user_team_ids VARCHAR(1024),
    est_start_time DATETIME,
    est_completion_time DATETIME,
    archived BOOLEAN DEFAULT 0,
    deleted BOOLEAN DEFAULT 0,
    checklist_data TEXT,
    checklist_status VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS fs_bid_request_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    owner BIGINT,
    user_team_id BIGINT,
    included_user_team_ids VARCHAR(1024),
    status VARCHAR(64),
    deleted BOOLEAN DEFAULT 0,
    archived BOOLEAN DEFAULT 0,
    created_by BIGINT,
    modified_by BIGINT
);

CREATE TABLE IF NOT EXISTS fs_employee_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    active BOOLEAN DEFAULT 1,
    deleted BOOLEAN DEFAULT 0,
    user_team_id BIGINT,
    user_access_id BIGINT,
    email VARCHAR(255),
    designation VARCHAR(255),
    primary_skill VARCHAR(255),
    skills VARCHAR(1024),
    primary_client VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS fs_app_config_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(64),
    parent_id BIGINT,
    category VARCHAR(255),
    deleted BOOLEAN DEFAULT 0
);

CREATE TABLE IF NOT EXISTS fs_project_employee_fav_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    project_id BIGINT,
    employee_id BIGINT,
    favorite BOOLEAN
);

CREATE TABLE IF NOT EXISTS fs_checklist_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255),
    type VARCHAR(64),
    items TEXT,
    restricted_by_user_team_ids VARCHAR(1024),
    created_by BIGINT
);

CREATE TABLE IF NOT EXISTS fs_item_additional_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    item_id BIGINT,
    type VARCHAR(64),
    sub_type VARCHAR(64),
    text TEXT,
    created_by BIGINT
);

CREATE TABLE IF NOT EXISTS fs_notes_model (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    text TEXT,
    note_date_time DATETIME,
    created_by BIGINT
);
