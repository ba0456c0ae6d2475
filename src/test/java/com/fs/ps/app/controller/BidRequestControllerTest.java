package com.fs.ps.app.controller;

import com.fs.ps.app.IntegrationTest;
import com.fs.ps.app.application.services.response.project.BidRequestResponse;

import java.util.Map;

import org.junit.jupiter.api.Test;

class BidRequestControllerTest extends IntegrationTest {

    @Test
    void createdBidRequestComesBackWithItsOwnerTeam() {
        Long id = webTestClient.post().uri("/bid-requests")
                .bodyValue(Map.of("name", "Bid", "owner", 10, "userTeamId", 1, "createdBy", 11))
                .exchange().expectStatus().isOk()
                .expectBody(BidRequestResponse.class).returnResult().getResponseBody().getId();
        webTestClient.get().uri("/bid-requests/{id}", id).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.name").isEqualTo("Bid")
                .jsonPath("$.ownerUserTeamDetails.name").isEqualTo("Team A");
    }
}
