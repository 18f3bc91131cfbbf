/*
 * Registers the JDBC facade with HK2 as the implementation injected wherever the tag repository
 * contract is requested.
 */
package org.jalrenor.mc.tags;

import jakarta.inject.Singleton;

import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.jalrenor.mc.jdbc.repositories.TagFeatureRepositoryFacade;
import org.jalrenor.mc.tags.repository.TagRepository;

public class TagFeatureBinder extends AbstractBinder {
    @Override
    protected void configure() {
        // Singleton scope means one facade instance serves every injection.
        bind(TagFeatureRepositoryFacade.class).to(TagRepository.class).in(Singleton.class);
    }
}
