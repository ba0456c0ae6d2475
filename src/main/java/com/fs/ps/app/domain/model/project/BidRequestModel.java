/*
 * Maps table fs_bid_request_model: a named bid request with owner, team, status, archive and
 * delete flags, and its included team ids held as one text column.
 */
package com.fs.ps.app.domain.model.project;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_bid_request_model")
public class BidRequestModel {
    @Id
    private Long id;
    private String name;
    private Long owner;
    private Long userTeamId;
    private String includedUserTeamIds;
    private BidRequestStatus status;
    private Boolean deleted;
    private Boolean archived;
    private Long createdBy;
    private Long modifiedBy;

    public enum BidRequestStatus {
        NEW, ASSIGNED, INPROGRESS, COMPLETED, CLOSED;

        /**
         * Trims and upper-cases before valueOf, so " inprogress " gives INPROGRESS. An unknown
         * name throws IllegalArgumentException, and a null status throws NullPointerException at
         * trim.
         */
        public static BidRequestStatus valueFromString(String status) {
            return valueOf(status.trim().toUpperCase());
        }
    }
}
