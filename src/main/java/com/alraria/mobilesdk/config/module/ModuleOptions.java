package com.alraria.mobilesdk.config.module;

import kotlin.jvm.functions.Function1;

import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.module.dsl.OptionDSLKt;

/**
 * Wraps a factory of a module into a definition and applies the given options to it.
 */
public abstract class ModuleOptions {

    public static KoinDefinition withOptions(Module module, SingleInstanceFactory factory, Function1 callback) {
        // The definition is tied to this module and factory, and the callback applies its options
        // before it is returned.
        return OptionDSLKt.onOptions(new KoinDefinition<>(module, factory), callback);
    }
}
