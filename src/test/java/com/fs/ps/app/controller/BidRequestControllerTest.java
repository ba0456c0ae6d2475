/*
 * Drives the bid request HTTP endpoints end to end against the seeded teams 1 and 2 and employees
 * 10 and 11. Each test creates bid requests with POST, then checks both the JSON answers and the
 * stored rows read back with row. Between them the tests cover creation, partial updates, detail
 * lookups with missing references, the employee-first listing rule, status, archive, delete flags
 * and hard removal.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.IntegrationTest;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;

class BidRequestControllerTest extends IntegrationTest {

    @Test
    void createdBidRequestComesBackWithItsOwnerTeam() {
        // The new id is read from the typed response body so later requests can address the row.
        Long id = webTestClient.post().uri("/bid-requests")
                .bodyValue(Map.of("name", "Bid", "owner", 10, "userTeamId", 1, "createdBy", 11))
                .exchange().expectStatus().isOk()
                .expectBody(BidRequestResponse.class).returnResult().getResponseBody().getId();
        // Team 1 is seeded as Team A, so the owner team details must resolve through the stored
        // user team id.
        webTestClient.get().uri("/bid-requests/{id}", id).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.name").isEqualTo("Bid")
                .jsonPath("$.ownerUserTeamDetails.name").isEqualTo("Team A");
        // A 300-character name is expected to make the server fail with a 5xx status rather than
        // store the row.
        webTestClient.post().uri("/bid-requests").bodyValue(Map.of("name", "x".repeat(300), "userTeamId", 1))
                .exchange().expectStatus().is5xxServerError();
    }

    @Test
    void updateStoresOnlyTheGivenFieldsAndAnswers404ForAnUnknownId() {
        // Starts with owner 10 and included teams 1 and 2 so the update below can show that fields
        // it leaves out survive.
        Long id = create(Map.of("name", "Bid", "owner", 10, "userTeamId", 1, "includedUserTeamIds", List.of(1, 2)));
        webTestClient.put().uri("/bid-requests").bodyValue(Map.of("id", id, "name", "Bid 2", "userTeamId", 2))
                .exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.ownerUserTeamDetails.name").isEqualTo("Team B");
        // Only name and team were sent, yet owner is still 10 and the included teams stay stored
        // as the string "1,2".
        assertThat(row("select name, owner, user_team_id, included_user_team_ids from fs_bid_request_model where id = " + id))
                .isEqualTo(Map.of("name", "Bid 2", "owner", 10L, "user_team_id", 2L, "included_user_team_ids", "1,2"));
        // id + 1 names a row never created, since id is the latest insert, so the update must
        // answer 404.
        webTestClient.put().uri("/bid-requests").bodyValue(Map.of("id", id + 1, "name", "Other"))
                .exchange().expectStatus().isNotFound();
    }

    @Test
    void infoGivesTheEmployeesAndIncludedTeamsLeavesMissingOnesEmptyAndAnswers404ForAnUnknownId() {
        Long id = create(Map.of("name", "Bid", "owner", 10, "userTeamId", 1, "includedUserTeamIds", List.of(1, 2),
                "createdBy", 11, "modifiedBy", 10));
        webTestClient.get().uri("/bid-requests/{id}", id).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.ownerDetails.name").isEqualTo("Alice")
                .jsonPath("$.createdByDetails.name").isEqualTo("Bob")
                .jsonPath("$.updatedByDetails.name").isEqualTo("Alice")
                .jsonPath("$.includedUserTeamDetails[*].name").value(containsInAnyOrder("Team A", "Team B"));
        // Owner 99 matches no seeded employee and no included teams are given, so those details
        // should come back missing or empty.
        Long other = create(Map.of("name", "Other", "owner", 99, "userTeamId", 2));
        webTestClient.get().uri("/bid-requests/{id}", other).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.ownerUserTeamDetails.name").isEqualTo("Team B")
                .jsonPath("$.ownerDetails").doesNotExist()
                .jsonPath("$.includedUserTeamDetails").isEmpty();
        // An id one past the latest insert is unknown and must give 404.
        webTestClient.get().uri("/bid-requests/{id}", other + 1).exchange().expectStatus().isNotFound();
    }

    @Test
    void listGivesTheBidRequestsOwnedOrCreatedByTheEmployeesElseThoseOfTheTeams() {
        // A is owned and created by 10, B is owned by 11 but created by 10, and C belongs wholly
        // to 11 in team 2.
        create(Map.of("name", "A", "owner", 10, "userTeamId", 1, "createdBy", 10));
        create(Map.of("name", "B", "owner", 11, "userTeamId", 2, "createdBy", 10));
        create(Map.of("name", "C", "owner", 11, "userTeamId", 2, "createdBy", 11));
        // Employees take precedence over teams: with employee 10 given, A and B match while C is
        // left out even though it is in team 2.
        webTestClient.get().uri("/bid-requests?employeeIds=10&userTeamIds=2").exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$[*].name").value(containsInAnyOrder("A", "B"));
        // With only teams given, team 1 holds just A, and its owner team resolves to Team A.
        webTestClient.get().uri("/bid-requests?userTeamIds=1").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$[*].name").value(containsInAnyOrder("A"))
                .jsonPath("$[0].ownerUserTeamDetails.name").isEqualTo("Team A");
    }

    @Test
    void statusArchiveAndDeleteSetTheirFields() {
        Long id = create(Map.of("name", "Bid", "userTeamId", 1));
        // The lower-case status parameter is answered and stored as INPROGRESS.
        webTestClient.put().uri("/bid-requests/{id}/status?status=inProgress", id).exchange()
                .expectStatus().isOk()
                .expectBody().jsonPath("$.status").isEqualTo("INPROGRESS");
        webTestClient.put().uri("/bid-requests/{id}/archive?isArchive=true", id).exchange()
                .expectBody().jsonPath("$.success").isEqualTo(true);
        webTestClient.put().uri("/bid-requests/{id}/delete?isDeleted=true", id).exchange()
                .expectBody().jsonPath("$.success").isEqualTo(true);
        // Status, archived and deleted must all be stored, with the two flags read back as true.
        assertThat(row("select status, archived, deleted from fs_bid_request_model where id = " + id))
                .isEqualTo(Map.of("status", "INPROGRESS", "archived", true, "deleted", true));
    }

    @Test
    void removeDeletesOnlyItsRow() {
        Long id = create(Map.of("name", "A", "userTeamId", 1));
        create(Map.of("name", "B", "userTeamId", 1));
        webTestClient.delete().uri("/bid-requests/{id}", id).exchange()
                .expectBody().jsonPath("$.success").isEqualTo(true);
        // group_concat joins every remaining name, so the single value B proves only the removed
        // row is gone.
        assertThat(row("select group_concat(name) names from fs_bid_request_model")).containsEntry("names", "B");
    }

    /**
     * Returns the new id without checking the status, leaving status checks to the tests that need
     * them.
     */
    private Long create(Map<String, Object> bidRequest) {
        return webTestClient.post().uri("/bid-requests").bodyValue(bidRequest).exchange()
                .expectBody(BidRequestResponse.class).returnResult().getResponseBody().getId();
    }
}
