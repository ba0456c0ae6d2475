/*
 * Holds SQL text for a reactive repository layer as static strings, grouped by table in nested
 * classes, with named parameters such as :itemId, :userTeamIds, :startDate and :endDate that the
 * caller must bind. Many queries are built by joining a shared select prefix with extra clauses,
 * so each prefix ends where a condition or an "and ..." clause can follow, and the spacing of the
 * pieces matters. Two private helpers produce conditions over columns that hold comma-separated
 * ids: an OR chain of FIND_IN_SET terms for a Java list, and a JSON_OVERLAPS test against the
 * bound :userTeamIds. Methods in ProjectQueries build query text at call time from a team id list
 * and return it for the caller to bind and run.
 */
package com.fs.ps.app.domain.repository.query;

import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Acts only as a namespace for the per-table query holders and the two private string helpers they
 * share.
 */
public final class ReactiveQueries {

    /**
     * Turns each id into a FIND_IN_SET term on the given column and joins them with " OR ", for
     * example [3, 7] on "c" gives "FIND_IN_SET(3, c) OR FIND_IN_SET(7, c)". The ids are written
     * into the SQL as numbers, not bound. An empty list gives an empty string, and a null list
     * throws when stream() is called.
     */
    @NotNull
    private static String getFindInSetWithAList(List<Long> listOfIds, final String columnName) {
        return listOfIds.stream()
                .map(id -> "FIND_IN_SET(" + id + ", " + columnName + ")")
                .collect(Collectors.joining(" OR "));
    }

    // true when any id bound to :userTeamIds (one or a list) is in the comma-separated ids of the column
    @NotNull
    private static String getJsonOverlapsWithUserTeamIds(final String columnName) {
        // Wrapping the column in brackets turns stored text such as "4,9" into the JSON array text
        // "[4,9]", which JSON_OVERLAPS then compares with the JSON_ARRAY built from the bound ids.
        return "JSON_OVERLAPS(CONCAT('[', " + columnName + ", ']'), JSON_ARRAY(:userTeamIds))";
    }

    public static class ItemAdditionalQueries {
        /**
         * Removes the row outright by id, unlike the reads in this file that filter on a deleted
         * flag; the other removeQuery strings follow the same pattern for their own tables.
         */
        public static final String removeQuery = "delete  from fs_item_additional_model where id = :itemId ";
    }

    public static class ChecklistQueries {
        public static final String removeQuery = "delete  from fs_checklist_model where id = :itemId ";
    }

    public final static class EmployeeQueries {
        public final static String removeQuery = "delete  from fs_employee_model where id = :itemId ";
        /**
         * Returns soft-deleted rows never, since deleted = 0 is required; :teamIds is expanded
         * into the IN list.
         */
        public final static String findByTeamIds = "select * from fs_employee_model where user_team_id in (:teamIds) and deleted = 0 ";
        /**
         * Selects an explicit column list instead of all columns and filters on the bound active
         * flag, excluding deleted rows.
         */
        public final static String findByActive = "select id,name,active,deleted,user_team_id,user_access_id,email,designation,primary_skill,skills,primary_client from fs_employee_model where active=:isActive and deleted = 0 ";
    }

    public final static class AttendanceQueries {
        public static final String removeQuery = "delete  from fs_user_attendance_model where id = :itemId ";
        /**
         * BETWEEN includes both ends, so a mark exactly at :startDate or :endDate is returned;
         * rows are limited to the bound team list.
         */
        public static final String findByTeam = "select * from fs_user_attendance_model where user_team_id in (:teamIds) AND (mark_time BETWEEN :startDate AND :endDate)";
        /**
         * Same time window as findByTeam, but narrowed to one employee instead of a team list.
         */
        public static final String findByEmpIdAndDate = "select * from fs_user_attendance_model where employee_id =:employeeId AND (mark_time BETWEEN :startDate AND :endDate)";
    }

    public final static class BidRequestQueries {
        public static final String removeQuery = "delete  from fs_bid_request_model where id = :itemId ";
        /**
         * Ends with "where " so every query built from it must append a condition; no deleted
         * filter is applied here.
         */
        public static final String _select = "select *  from fs_bid_request_model as fspom where ";
        public static final String findAllByUserTeamId = _select.concat("user_team_id in (:userTeamIds)");
        /**
         * Uses two separately named parameters, :employeeIds and :employeeIds1, and the caller
         * must bind both for the query to run.
         */
        public static final String findAllByEmployeeId = _select.concat("owner in (:employeeIds) or created_by in (:employeeIds1)");
    }

    public final static class PurchaseOrderQueries {
        public static final String removeQuery = "delete  from fs_purchase_order_model where id = :itemId ";
        /**
         * Treats a null deleted flag as not deleted, and each query built from this prefix appends
         * clauses that begin with "and".
         */
        public static final String _select = "select *  from fs_purchase_order_model as fspom where (fspom.deleted = 0 or fspom.deleted is null ) ";
        /**
         * Keeps only non-archived purchase orders in status INPROGRESS that are either owned by
         * one of the teams or list one of them in included_user_team_ids.
         */
        public static final String findAllActiveByUserTeamId = _select.concat( " and (fspom.archived = 0 or fspom.archived is null ) " +
                    " and fspom.status in ('INPROGRESS') and (user_team_id in (:userTeamIds) or " + getJsonOverlapsWithUserTeamIds("included_user_team_ids") + ")");
        /**
         * Matches the bound term as a substring of name, po_number or proposal_no, with the same
         * team visibility rule as findAllActiveByUserTeamId but with no status or archive filter;
         * :searchTerm is bound once and used three times.
         */
        public static final String searchAllByUserTeamIdAndSearchTerm = _select.concat(" and (user_team_id in (:userTeamIds) or " + getJsonOverlapsWithUserTeamIds("included_user_team_ids") + ") " +
                "and  (name like CONCAT('%', :searchTerm, '%') or po_number like  CONCAT('%', :searchTerm, '%') or proposal_no like  CONCAT('%', :searchTerm, '%'))");

        /**
         * Treats a row as in the window when its start falls inside it, it spans the whole window,
         * or its completion falls inside it. With a window of days 10 to 20, a row running 5 to 25
         * matches the second case, 12 to 30 matches the first, and 1 to 8 matches none.
         */
        public static final String findByUserTeamIdAndBetweenDates = _select.concat(" and ((fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) or (fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate) " +
                "or (fspom.est_completion_time >=:startDate and fspom.est_completion_time <=:endDate)) " +
                "and user_team_id in (:userTeamIds)");

    }

    public final static class ProjectQueries {

        public static final String removeQuery = "delete  from fs_project_model where id = :itemId ";
        /**
         * Ends with a trailing comma after the last column, so any query built from it must add
         * more columns before FROM. The shared column is 1 when restricted_by_user_team_ids holds
         * a value and 0 when it is null.
         */
        public final static String _selectProjectProperties = "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, fspm.category as category, fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as estimatedCompletionTime," +
                " fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner," +
                " fspm.archived as archived, fspm.est_hours as estHours,fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost,fspm.est_hourly_rate as estHourlyRate," +
                "fspm.product_name as productName,fspm.capex_opex as capexOpex," +
                "    CASE" +
                "        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0" +
                "        ELSE 1" +
                "    END AS shared," +
                "    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds," +
                "    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills," +
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds,";

        /**
         * Reads from the task table left joined to projects, but the WHERE clause tests project
         * columns, so tasks with no matching project drop out. Both project and task must be
         * INPROGRESS, not deleted, overlap the date window, and either list :employeeId in their
         * restricted_by_user_ids or have that column null. FIND_IN_SET on a null column gives
         * null, which is why the IS NULL branch is needed for unrestricted rows.
         */
        public final static String _findProjectsWithTasksList = "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, fspm.category as category, fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as estimatedCompletionTime," +
                " fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner," +
                " fspm.archived as archived, fspm.est_hours as estHours,fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost,fspm.est_hourly_rate as estHourlyRate,fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "    CASE" +
                "        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0" +
                "        ELSE 1" +
                "    END AS shared," +
                "    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds," +
                "    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills," +
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                "     fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS')" +
                "      AND fspm.archived = 0" +
                "      AND fspm.deleted = 0" +
                "      AND fstm.deleted = 0" +
                "              " +
                "AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) " +
                "or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))" +
                "    AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) " +
                "or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))" +
                "        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) ";

        /**
         * Adds a team rule: the task or project lists :userTeamId among its restricted teams, or
         * the task is owned by that team. A row whose team lists are both null passes only through
         * task ownership.
         */
        public final static String findUserTeamProjectsWithTasksList = _findProjectsWithTasksList +
                "        AND (FIND_IN_SET(:userTeamId, " +
                "            fstm.restricted_by_user_team_ids) " +
                "        OR FIND_IN_SET(:userTeamId, " +
                "            fspm.restricted_by_user_team_ids)" +
                "        OR fstm.user_team_id in (:userTeamId))";

        /**
         * Differs from findUserTeamProjectsWithTasksList in that the task and the project are each
         * checked on their own, each passing when it lists :userTeamId or has no team restriction
         * at all.
         */
        public final static String findAllProjectsWithTasksList = _findProjectsWithTasksList +
                "          AND (FIND_IN_SET(:userTeamId, " +
                "            fstm.restricted_by_user_team_ids) " +
                "        OR fstm.restricted_by_user_team_ids IS NULL) " +
                "        AND (FIND_IN_SET(:userTeamId, " +
                "            fspm.restricted_by_user_team_ids) " +
                "        OR fspm.restricted_by_user_team_ids IS NULL) ";

        /**
         * Builds one aggregate row per project once callers append "group by fspm.id". The deleted
         * checks for tasks and activities sit in the ON clauses, so a project with no tasks still
         * appears with zero sums. Minutes count only activities with recorded_end_time set, and
         * actualHours is round(minutes / 60, 0), so 150 minutes gives 2.5 and rounds to 3. Task
         * counts and the taskIds list are taken over task-activity join rows, so a task with three
         * activities adds three to taskTotalCount. The favorite column comes from the row for the
         * bound :employeeIds.
         */
        public final static String _findProjectList = "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo," +
                " fspm.sub_type as projectSubType, fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, fspm.client_name as clientName," +
                " fspm.client_partner as clientPartner, fspm.category as category, fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as estimatedCompletionTime," +
                " fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner, " +
                "fspm.archived as archived, fspm.est_hours as estHours,fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost,fspm.est_hourly_rate as estHourlyRate,fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "    CASE" +
                "        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0" +
                "        ELSE 1" +
                "    END AS shared," +
                "    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds," +
                "    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills," +
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableMins, " +
                "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableMins," +
                "sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) as actualDurationInMins," +
                "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                "sum(case when (fstm.status = 'COMPLETED') then 1 else 0 end) as completedTaskCount," +
                "count(fstm.id) taskTotalCount," +
                "tpefrm.favorite as favorite, " +
                "GROUP_CONCAT(fstm.id) as taskIds, " +
                "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                "GROUP_CONCAT(distinct fstam.employee_id) as contributors from " +
                "fs_project_model fspm left join fs_task_model fstm on fspm.id  = fstm.project_id " +
                "and (fstm.deleted = 0 or fstm.deleted is null ) " +
                "left join fs_task_activity_model fstam on fstm.id = fstam.task_id " +
                "and (fstam.deleted = 0 or fstam.deleted is null) " +
                "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id " +
                "and tpefrm.employee_id in (:employeeIds)) where " +
                "fspm.deleted = 0 ";

        /**
         * Same select and joins as _findProjectList, with the project date-window overlap rule
         * already appended after the deleted check.
         */
        public final static String _findProjectListWithDuration = "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo," +
                " fspm.proposal_no as proposalNo," +
                " fspm.sub_type as projectSubType, fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, fspm.client_name as clientName," +
                " fspm.client_partner as clientPartner, fspm.category as category, fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as estimatedCompletionTime," +
                " fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner, " +
                "fspm.archived as archived, fspm.est_hours as estHours,fspm.est_tool_hours as estToolHours," +
                "fspm.est_cost as estCost,fspm.est_hourly_rate as estHourlyRate," +
                "fspm.product_name as productName," +
                "fspm.capex_opex as capexOpex," +
                "    CASE" +
                "        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0" +
                "        ELSE 1" +
                "    END AS shared," +
                "    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds," +
                "    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills," +
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableMins, " +
                "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableMins," +
                "sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) as actualDurationInMins," +
                "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                "sum(case when (fstm.status = 'COMPLETED') then 1 else 0 end) as completedTaskCount," +
                "count(fstm.id) taskTotalCount," +
                "tpefrm.favorite as favorite, " +
                "GROUP_CONCAT(fstm.id) as taskIds, " +
                "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                "GROUP_CONCAT(distinct fstam.employee_id) as contributors from " +
                "fs_project_model fspm left join fs_task_model fstm on fspm.id  = fstm.project_id " +
                "and (fstm.deleted = 0 or fstm.deleted is null ) " +
                "left join fs_task_activity_model fstam on fstm.id = fstam.task_id " +
                "and (fstam.deleted = 0 or fstam.deleted is null) " +
                "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id " +
                "and tpefrm.employee_id in (:employeeIds)) where " +
                "fspm.deleted = 0 " +
                " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) " +
                "or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) ";

        /**
         * Filters on the activity's employee in the WHERE clause, so projects without an activity
         * by one of :employeeIds1 are dropped; :employeeIds is still bound separately for the
         * favorites join.
         */
        public final static String findProjectListByEmployeeIds = _findProjectListWithDuration +
                " and fstam.employee_id in (:employeeIds1) " +
                " group by fspm.id";

        /**
         * Matches the bound text as a substring of name or description, returns the most recently
         * modified first and stops at 1000 rows.
         */
        public final static String searchQuery = "select * from fs_project_model where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";

        /**
         * Writes the purchase order number straight into the text; a null Long becomes the word
         * null, and "= null" is never true in SQL, so no row matches. The team list is inlined
         * through FIND_IN_SET terms, while :userTeamIds and :employeeIds remain bound parameters
         * the caller must supply.
         */
        public static String findProjectListByPurchaseOrderNumber(List<Long> userTeamIds, Long purchaseOrderNumber) {
            return _findProjectList
                    + " and fspm.purchase_order_id = " + purchaseOrderNumber + "  AND (" +
                    getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids") +
                    "        OR   fspm.user_team_id in (:userTeamIds)) " + " group by fspm.id";
        }

        /**
         * Filters only by purchase order id, with no team rule, and groups per project.
         */
        public static String findProjectListByPurchaseOrderNumber(Long purchaseOrderNumber) {
            return _findProjectList
                    + " and fspm.purchase_order_id = " + purchaseOrderNumber + "  group by fspm.id";
        }

        /**
         * Adds the project date-window overlap and a visibility rule: one of the teams is in the
         * restricted list, the project has no team restriction, or it is owned by one of the bound
         * teams. For [2, 5] the clause reads "AND (FIND_IN_SET(2, ...) OR FIND_IN_SET(5, ...) OR
         * ... IS NULL OR fspm.user_team_id in (:userTeamIds)) group by fspm.id".
         */
        public static String findAllProjectListByUserTeams(List<Long> userTeamIds) {
            return _findProjectList
                    + " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) " +
                    "or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                    " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids" ) + "        OR fspm.restricted_by_user_team_ids IS NULL OR     fspm.user_team_id in (:userTeamIds)) "
                    + " group by fspm.id";
        }

        public static String findAllProjectListGroupByUserTeamsByEmployees(List<Long> userTeamIds) {
            // Appends a second grouping column, which works only because the base string ends with
            // "group by fspm.id". This gives one row per project and contributing employee, plus a
            // null-employee row for a project that has no activities.
            return findAllProjectListByUserTeams(userTeamIds) + ", fstam.employee_id";
        }

        /**
         * Uses the window-filtered base but has no IS NULL branch, so a project with no team
         * restriction appears only when one of the bound teams owns it.
         */
        public static String findProjectListByUserTeams(List<Long> userTeamIds) {
            return _findProjectListWithDuration
                    + " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids" ) + "        OR   fspm.user_team_id in (:userTeamIds)) "
                    + " group by fspm.id";
        }

        public static String searchProjectListByUserTeamsAndSearchTerms(List<Long> userTeamIds, String searchField, String searchTerm) {
            // the field is inserted as a column name and the term inside a quoted literal, so both are sanitized first
            String safeField = searchField == null ? null : searchField.replaceAll("[^A-Za-z0-9_]", "");
            // Doubling each backslash and each single quote keeps the term inside its literal, so
            // O'Brien becomes O''Brien. A null field or term is written as the text null, giving
            // fspm.null or '%null%'.
            String safeTerm = searchTerm == null ? null : searchTerm.replace("\\", "\\\\").replace("'", "''");
            // The term is wrapped in % on both sides, so it matches as a substring; any % or _
            // inside the term still acts as a LIKE wildcard.
            return _findProjectList +
                    " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids" ) + "        OR   fspm.user_team_id in (:userTeamIds))"
                    + " and  fspm." + safeField + " like '%" + safeTerm + "%'" + " group by fspm.id";
        }
    }

    public final static class TaskQueries {
        public static final String removeQuery = "delete  from fs_task_model where id = :itemId ";
        /**
         * Lists the id and name of each non-deleted task in the bound project.
         */
        public final static String findRecurrableTasks = "SELECT     fstm.id,    fstm.name     FROM       fs_task_model fstm     " +
                "       where fstm.deleted=0 and fstm.project_id=:projectId    GROUP BY fstm.id";

        /**
         * Holds only the select list, with no FROM, so it must be followed by one of the FROM
         * clauses below. billableHours and nonBillableHours sum duration_mins, so they carry
         * minutes despite their aliases, while actualHours divides by 60 and rounds.
         */
        public final static String _findTaskListSelect = "SELECT     fstm.id,    fstm.name,    " +
                "fstm.service_line as serviceLine,    fstm.created_date as createdDate,    fstm.est_start_time as estStartTime,    " +
                "fstm.duration AS estDuration,    fstm.est_completion_time as estCompletionTime,    fstm.status,    fstm.active,     " +
                "fstm.deleted,    fstm.user_team_id as userTeamId,    SUM(CASE        WHEN            (fstam.task_activity_type = 'BILLABLE'                " +
                "AND fstam.recorded_end_time IS NOT NULL)        THEN            fstam.duration_mins        ELSE 0    END) AS billableHours," +
                "    SUM(CASE        WHEN            (fstam.task_activity_type != 'BILLABLE'                AND fstam.recorded_end_time IS NOT NULL)" +
                "        THEN            fstam.duration_mins        ELSE 0    END) AS nonBillableHours,    ROUND(SUM(CASE                WHEN fstam.recorded_end_time" +
                " IS NOT NULL THEN fstam.duration_mins                ELSE 0            END) / 60,            0) AS actualHours,    SUM(CASE        WHEN" +
                " (fstam.status = 'COMPLETED') THEN 1        ELSE 0    END) AS completedTaskActivityCount,    COUNT(fstam.id) taskActivityTotalCount,    " +
                "GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds";

        /**
         * Lets the activity deleted flag be null so that tasks without any activity survive the
         * left join; callers must still add a GROUP BY for the aggregates.
         */
        public final static String _findTaskList = _findTaskListSelect + "    FROM    fs_task_model fstm        LEFT JOIN    fs_task_activity_model fstam ON fstm.id = fstam.task_id  WHERE fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null)";

        /**
         * Adds project columns and a project join to the task select; the text ends after the
         * WHERE conditions with a space, so appended clauses start with "and".
         */
        public final static String _findTaskAndProjectListSelect = _findTaskListSelect + ", fspm.id as projectId, fspm.name as projectName, fspm.code as projectCode," +
                " fspm.proposal_no as proposalNumber, fspm.po_number as purchaseOrderNumber, fspm.sub_type as projectSubType, fspm.type as projectType, fspm.account_name" +
                " as accountName, fspm.team_name as teamName, fspm.client_name as clientName, fspm.client_partner as clientPartner, fspm.category as projectCategory, " +
                "fspm.project_location as projectLocation" +
                "    FROM    fs_task_model fstm        LEFT JOIN" +
                "    fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                "LEFT JOIN   fs_project_model fspm ON fspm.id = fstm.project_id " +
                "WHERE fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) ";

        /**
         * Same FROM and filters as _findTaskList, narrowed to the bound :projectId and left
         * ungrouped for the queries below to extend.
         */
        public final static String _findTaskListByProjectId = _findTaskListSelect + "    FROM    fs_task_model fstm        LEFT JOIN    fs_task_activity_model fstam ON fstm.id = fstam.task_id  WHERE fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) and fstm.project_id=:projectId ";

        public final static String findTasksByProjectId = _findTaskListByProjectId + " GROUP BY fstm.id";

        /**
         * Filters on the activity's team in the WHERE clause, so tasks with no activity have a
         * null team and drop out; the task date window uses the same three-case overlap rule as
         * the project queries.
         */
        public final static String findTasksBetweenDatesAndGroupById = _findTaskAndProjectListSelect +
                "and ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) " +
                "or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) " +
                "or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) and fstam.user_team_id in (:userTeamIds) GROUP BY fstm.id";


        /**
         * Matches tasks whose activities belong to one team list or which are owned by another;
         * both :userTeamIds1 and :userTeamIds2 must be bound.
         */
        public final static String findTasksByProjectIdAndUserTeamsIds = _findTaskListByProjectId
                + " and (fstam.user_team_id in (:userTeamIds1) or  fstm.user_team_id in (:userTeamIds2)) GROUP BY fstm.id";

        /**
         * Matches tasks owned by one of :taskOwners or having an activity by one of :employeeIds.
         */
        public final static String findTasksByProjectIdAndEmployeeIds = _findTaskListByProjectId
                + " and (fstm.task_owner in (:taskOwners) or  fstam.employee_id in (:employeeIds)) GROUP BY fstm.id";

        /**
         * Same substring search, ordering and 1000-row cap as the project searchQuery, run on the
         * task table.
         */
        public final static String searchQuery = "select * from fs_task_model where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";
    }

    public final static class TaskActivityQueries {
        public final static String removeQuery = "delete  from fs_task_activity_model where id = :itemId ";
        /**
         * Builds its select list from the column lists RepositoryUtils returns for the three table
         * names. Activities of type NON_PROJECT, LEAVE or HOLIDAY are kept even when their task or
         * project is deleted or missing; other activities need both to be live.
         */
        public final static String _findTaskActivityTaskProjectGenericItems = "SELECT " + RepositoryUtils.constructQueryValueFields("fs_task_activity_model") + ", "
                + RepositoryUtils.constructQueryValueFields("fs_task_model") + ", " + RepositoryUtils.constructQueryValueFields("fs_project_model") + " FROM" +
                "    fs_task_activity_model fstam" +
                "        LEFT JOIN" +
                "    fs_task_model fstm ON fstam.task_id = fstm.id" +
                "        LEFT JOIN" +
                "    fs_project_model fspm ON fstm.project_id = fspm.id " +
                "WHERE" +
                "    fstam.deleted = 0 " +
                "    AND (fstm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))" +
                "    AND (fspm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))";

        /**
         * Keeps only finished activities, those with actual_end_time set, whose actual start falls
         * inside the window.
         */
        public final static String findTaskActivityTaskProjectGenericItems = _findTaskActivityTaskProjectGenericItems
                .concat("and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ");

        /**
         * Computes a stage from status: ASSIGNED starting after :endDate is 1, ASSIGNED starting
         * on or before it or READY_TO_START is 2, INPROGRESS or PAUSED is 3, COMPLETED is 4, and
         * anything else, CLOSED included, is 0. The deleted checks for task and project sit in the
         * ON clauses, so an activity whose task is deleted is still returned with null task
         * columns.
         */
        public final static String _findTaskActivitiesSelect = "SELECT " +
                "    fstam.id AS id,"
                + "    fstam.name,"
                + "    fstam.type,    fstam.task_activity_type AS activityType,    fstam.task_act_category AS taskActCategory,    fstam.status,"
                + "    fstam.client_name AS clientName,    fstam.team_name AS teamName,    fstam.client_partner AS clientPartner,"
                + "    fstam.division,    fstam.account,    fstam.description,    fstam.quantity,    fstam.skill,    " +
                "fstam.cloned_from_id as clonedFromId,    fstam.cloned_by_ids as clonedByIds,    fstam.time_sheet_id As timeSheetId,"
                + "    fstam.actual_start_time AS actualStartTime,    fstam.actual_end_time AS actualEndTime,    " +
                "fstam.est_start_time AS estimatedStartTime,    fstam.est_duration_mins AS estDurationInMins,    fstam.duration_mins AS durationInMins,    " +
                "fstam.employee_id AS employeeId,    fstam.user_team_id AS userTeamId,    fstam.created_by AS createdBy,    fstam.completed_by AS completedBy," +
                "    fstam.created_date AS createdDate,    fstam.last_modified_date AS lastModifiedDate,    " +
                "fstam.task_act_paused_time AS taskActivityPausedTime,    fstam.recorded_start_time AS recordedStartTime,    fstam.recorded_end_time AS recordedEndTime," +
                "    fstam.checklist_status AS checklistStatus,"
                + "    fstm.name AS taskName,    fstm.id AS taskId,    fstm.task_category AS taskCategory,    fstm.service_line AS taskServiceLine,    " +
                "fstm.est_start_time AS taskEstStartTime,    fstm.est_completion_time AS taskEstCompletionTime,    fstm.duration AS taskEstDurationHours,    " +
                "fstm.task_paused_time AS taskPausedTime,    fstm.priority AS taskPriority,"
                + "    fspm.id AS projectId,    fspm.name AS projectName,    fspm.est_start_time AS projectEstStartTime,    " +
                "fspm.est_completion_time AS projectEstCompletionTime,    fspm.est_hours AS projectEstHours,    fspm.code,    fspm.category,"
                + "    CASE        WHEN            (fstam.status = 'ASSIGNED'                AND fstam.est_start_time > :endDate)        THEN            1        " +
                "WHEN            (fstam.status = 'ASSIGNED'                AND fstam.est_start_time <= :endDate)        THEN            2        " +
                "WHEN fstam.status = 'READY_TO_START' THEN 2        WHEN fstam.status = 'INPROGRESS' THEN 3        WHEN fstam.status = 'PAUSED' THEN 3        " +
                "WHEN fstam.status = 'COMPLETED' THEN 4        ELSE 0    END AS stage FROM" +
                "    fs_task_activity_model fstam" +
                "        LEFT JOIN" +
                "    fs_task_model fstm ON fstam.task_id = fstm.id AND fstm.deleted = 0" +
                "        LEFT JOIN" +
                "    fs_project_model fspm ON fstm.project_id = fspm.id AND fspm.deleted = 0 " +
                " WHERE    fstam.deleted = 0 ";
        /**
         * Dates an unstarted activity by its estimated start and a started one by its actual
         * start, each tested against the inclusive window.
         */
        public final static String findAllTaskActivities = _findTaskActivitiesSelect
                .concat("and ((fstam.actual_start_time is null and (fstam.est_start_time BETWEEN :startDate AND :endDate)) or (not fstam.actual_start_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate)) ");

        /**
         * Returns every activity that has not ended, regardless of dates, plus those ended
         * strictly after one day before :startDate and before one day after :endDate. With a
         * window of day 10 to day 12, an end time between day 9 and day 13 at the same time of day
         * matches.
         */
        public final static String findTaskBoardActivities = _findTaskActivitiesSelect
                .concat("and ((fstam.actual_end_time is null or (not fstam.actual_end_time is null and fstam.actual_end_time > DATE_ADD(:startDate, INTERVAL -1 DAY) and fstam.actual_end_time < DATE_ADD(:endDate, INTERVAL 1 DAY))))");

        /**
         * Adds a project filter to findAllTaskActivities, so :projectId must be bound along with
         * the window dates.
         */
        public final static String findProjectTaskActivities = findAllTaskActivities.concat("and fstm.project_id = :projectId ");

        /**
         * Treats both COMPLETED and CLOSED as finished, so only other statuses count as pending.
         */
        public final static String findTaskPendingActivities = findAllTaskActivities.concat("and fstam.status not in ('COMPLETED', 'CLOSED') ");

        /**
         * Keeps only activities in COMPLETED or CLOSED status, the same pair
         * findTaskPendingActivities excludes.
         */
        public final static String findTaskCompletedActivities = findAllTaskActivities.concat("and fstam.status in ('COMPLETED', 'CLOSED') ");

        // Filters that the activity queries take: by employees when given, else by user teams
        public final static String byEmployeeIds = " and fstam.employee_id in (:employeeIds) ";

        /**
         * Like byEmployeeIds, this starts with " and" so it can be appended to any of the activity
         * queries above.
         */
        public final static String byUserTeamIds = " and fstam.user_team_id in (:userTeamIds) ";

        public final static String findTaskActivitiesByTaskIdAndEmployeeIds = "select * from fs_task_activity_model where task_id=:taskId and employee_id in (:employeeIds) and deleted=0";

        public final static String findTaskActivitiesByTaskIdAndUserTeamsIds = "select * from fs_task_activity_model where task_id=:taskId and user_team_id in (:userTeamIds) and deleted=0";
        /**
         * Keeps finished activities of the listed types whose actual start lies in the window,
         * limited to the bound teams.
         */
        public final static String findByDateTimeBetweenAndUserType = "select * from fs_task_activity_model where actual_start_time BETWEEN :startDate AND :endDate and (not actual_end_time is null) and user_team_id in (:userTeamIds) and deleted=0 and type in (:taskType)";
    }

    public final static class AppConfigQueries {
        public static final String removeQuery = "delete  from fs_app_config_model where id = :itemId ";

        /**
         * Looks up non-deleted config entries by exact type and category, returning only the
         * listed columns.
         */
        public static final String findByCategory = "select id,name,type,parent_id,category from fs_app_config_model where type=:type and category=:category and deleted=0 ";
    }

    public final static class ScheduleQueries {
        public static final String removeQuery = "delete  from fs_schedule_model where id = :itemId ";

        public static final String findByTeamIdsAndScheduleType = "select * from fs_schedule_model where user_team_id in (:teamIds) and schedule_type = :scheduleType ";
        public final static String findByItemIdAndScheduleType = "select * from fs_schedule_model where itemId in (:itemId) and schedule_type = :scheduleType ";
    }

    public final static class AccountsQueries {
        /**
         * Returns non-deleted accounts whose allow list shares at least one id with the bound
         * :userTeamIds.
         */
        public static final String findByTeamIds = "select * from fs_account_model where  " + getJsonOverlapsWithUserTeamIds("allow_only_for_user_team_ids") + " and deleted = 0 ";
        public static final String findAllActive = "select * from fs_account_model where deleted = 0 ";
        /**
         * Finds sub-accounts by either the parent id appearing in parent_items or, for accounts
         * with no parents, a matching :type.
         */
        public static final String findAllSubAccountsByParentId = "select * from fs_account_model where deleted = 0 " +
                "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null))";
        /**
         * Narrows findAllSubAccountsByParentId to accounts whose allow list shares no id with the
         * bound teams.
         */
        public static final String findAllSubAccountsByParentIdAndExcludeUserTeams = findAllSubAccountsByParentId
                .concat(" and NOT " + getJsonOverlapsWithUserTeamIds("allow_only_for_user_team_ids"));
        /**
         * Requires the bound type, then keeps accounts that are either not under the parent or not
         * allowed for the bound teams.
         */
        public static final String findAllSubAccountsTypeAndExcludeUserTeams = "select * from fs_account_model where deleted = 0 " +
                " " +
                "and (NOT FIND_IN_SET(:parentItemId,parent_items) or NOT " + getJsonOverlapsWithUserTeamIds("allow_only_for_user_team_ids") + ") and type =:type";
        /**
         * Narrows findAllSubAccountsByParentId to accounts allowed for at least one bound team.
         */
        public static final String findAllUserTeamSubAccountsByParentId = findAllSubAccountsByParentId
                .concat(" and " + getJsonOverlapsWithUserTeamIds("allow_only_for_user_team_ids"));
        public static final String removeQuery = "delete  from fs_account_model where id = :itemId ";
    }

    public final static class HolidayQueries {
        public static final String removeQuery = "delete  from fs_holiday_model where id = :itemId ";
    }

    public final static class InvoiceQueries {
        public static final String removeQuery = "delete  from fs_invoice_model where id = :itemId ";
    }

    public final static class NotesQueries {
        public static final String removeQuery = "delete  from fs_notes_model where id = :itemId ";
        public static final String findByNoteDateTimeBetweenAndCreatedBy = "select * from fs_notes_model where note_date_time BETWEEN :startDate AND :endDate and created_by = :createdBy";
    }

    public final static class TaskBoardQueries {
        public static final String removeQuery = "delete  from fs_task_board_model where id = :itemId ";
    }

    public final static class FavoritesQueries {
        /**
         * Removes a favorite by the project and employee pair rather than by row id.
         */
        public static final String removeQuery = "delete  from fs_project_employee_fav_model where project_id = :projectId and  employee_id = :employeeId";
    }

    public final static class AccountActivationQueries {
        /**
         * Deletes by the identifier column instead of by id.
         */
        public static final String removeByIdentifierQuery = "delete  from fs_account_activation_model where identifier = :identifier ";
    }

    public static class Dashboard {
        /**
         * Counts projects per category for the bound :itemId matched against po_number; COMPLETED
         * and CLOSED are counted together. The text ends with a semicolon, so nothing can be
         * appended to it.
         */
        public static String projectStatisticsQuery = "select category, " +
                "           count(*) as totalCount, " +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount, " +
                "           sum(case when (status ='INPROGRESS') then 1 else 0 end) as inProgressCount, " +
                "           sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount, " +
                "           sum(case when (status = 'NEW') then 1 else 0 end) as newCount " +
                "        from fs_project_model where po_number =:itemId group by category;";

        /**
         * Counts tasks of one project per task category; unlike the project statistics it returns
         * no total count.
         */
        public static String taskStatisticsQuery = "select task_category as category, " +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount, " +
                "           sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount, " +
                "           sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount, " +
                "           sum(case when (status = 'NEW') then 1 else 0 end) as newCount " +
                "        from fs_task_model where project_id =:itemId group by task_category;";

        /**
         * Per activity category for one task, completed minutes use the recorded duration_mins,
         * while pending minutes use est_duration_mins; READY_TO_START counts as assigned.
         */
        public static String workItemStatisticsQuery = "select task_act_category as category, " +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount, " +
                "           sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount, " +
                "           sum(case when (status = 'ASSIGNED' or status = 'READY_TO_START') then 1 else 0 end) as assignedCount, " +
                "           sum(case when (status = 'NEW') then 1 else 0 end) as newCount, " +
                "           sum(case when (status = 'COMPLETED' or status = 'CLOSED') then duration_mins else 0 end) as completedDurationInMins, " +
                "           sum(case when (status <> 'COMPLETED' AND status <> 'CLOSED') then est_duration_mins else 0 end) as pendingDurationInMins " +
                "        from fs_task_activity_model where task_id =:itemId group by task_act_category;";

        public static String projectTaskHoursStatisticsQuery = "";

        /**
         * Splits one employee's completed or closed, finished activities starting in the window by
         * type: PROJECT counts as billable and NON_PROJECT as non-billable. For example, PROJECT
         * activities of 60 and 30 minutes plus a LEAVE of 480 give billableMins 90 and leaveMins
         * 480.
         */
        public static String weeklyUserUtilizationQuery = "select        sum(case when (fstam.type = 'PROJECT') then fstam.duration_mins else 0 end) as billableMins, " +
                "      sum(case when (fstam.type = 'NON_PROJECT') then fstam.duration_mins else 0 end) as nonBillableMins, " +
                "      sum(case when (fstam.type = 'LEAVE') then fstam.duration_mins else 0 end) as leaveMins, " +
                "      sum(case when (fstam.type = 'HOLIDAY') then fstam.duration_mins else 0 end) as holidayMins" +
                " from fs_task_activity_model fstam where fstam.status in ('COMPLETED', 'CLOSED') and fstam.employee_id = :employeeId and  fstam.deleted = 0 and " +
                "(not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ";
    }
}
