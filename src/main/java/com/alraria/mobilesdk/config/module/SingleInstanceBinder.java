package com.alraria.mobilesdk.config.module;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/**
 * Creates a single-instance factory for a definition and indexes it as the primary type of the module.
 */
public abstract class SingleInstanceBinder {

    public static SingleInstanceFactory registerSingle(BeanDefinition beanDefinition, Module module) {
        // A single-instance factory serves one shared instance for every resolution of this
        // definition.
        SingleInstanceFactory<Object> factory = new SingleInstanceFactory<>(beanDefinition);
        // Indexing makes the factory resolvable by the definition's primary type.
        module.indexPrimaryType(factory);
        return factory;
    }
}
