/*
 * Exposes item additionals, the notes and comments attached to items, over reactive HTTP under
 * /item-additionals. Each handler forwards its values to the injected IItemAdditionalService and
 * returns the service's Mono or Flux unchanged. Listing needs the item id together with its type
 * and sub-type, and search takes a single term and returns one aggregated result.
 */
package com.fs.ps.app.controller;

import com.fs.ps.app.application.services.port.IItemAdditionalService;
import com.fs.ps.app.application.services.request.project.ItemAdditionalRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ItemAdditionalResponse;
import com.fs.ps.app.application.services.response.project.SearchResultResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/item-additionals")
public class ItemAdditionalController {

    @Autowired
    private IItemAdditionalService itemAdditionalService;

    @PostMapping
    public Mono<ItemAdditionalResponse> create(@RequestBody ItemAdditionalRequest itemAdditionalRequest) {
        return itemAdditionalService.create(itemAdditionalRequest);
    }

    @PutMapping
    public Mono<ItemAdditionalResponse> update(@RequestBody ItemAdditionalRequest itemAdditionalRequest) {
        return itemAdditionalService.update(itemAdditionalRequest);
    }

    /**
     * All three parameters are required, so a list request must name the item, its kind and
     * whether notes or comments are wanted. A request missing any of them fails binding.
     */
    @GetMapping
    public Flux<ItemAdditionalResponse> list(@RequestParam Long itemId, @RequestParam String type, @RequestParam String subType) {
        return itemAdditionalService.list(itemId, type, subType);
    }

    @DeleteMapping("/{id}")
    public Mono<GeneralResponse> remove(@PathVariable Long id) {
        return itemAdditionalService.remove(id);
    }

    /**
     * The result is a single SearchResultResponse in a Mono, not a stream of matches, and
     * searchTerm is required.
     */
    @GetMapping("/search")
    public Mono<SearchResultResponse> search(@RequestParam String searchTerm) {
        return itemAdditionalService.search(searchTerm);
    }
}
