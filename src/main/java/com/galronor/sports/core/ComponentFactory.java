/*
 * Builds an EngineKey from ten values, passing each to its constructor in the order received, with
 * no checks, defaults or transformation.
 */
package com.galronor.sports.core;

public class ComponentFactory {
    public EngineKey create(String id, CacheKey signature, int width, int height,
                  TransformationKey transformations, TransformationKey resourceClass, SignatureKey transcodeClass,
                  ResourceEncoder dataClass, OptionsKey decodedResourceClass, DecoderKey options) {
        return new EngineKey(id, signature, width, height, transformations, resourceClass, transcodeClass,
            dataClass, decodedResourceClass, options);
    }
}
