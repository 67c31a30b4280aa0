/*
 * Supplies the concrete services: liveness comes from DefaultResultFactory, face matching from
 * MatchFacesApi, and the person database service is null.
 */
package com.ralnevio.facesdk.api;

public final class DefaultApiFactory extends ApiCallDispatcher {

    @Override
    public LivenessService createLivenessService() {
        return new DefaultResultFactory();
    }

    @Override
    public MatchFacesService createMatchFacesApi() {
        return new MatchFacesApi();
    }

    @Override
    public PersonDbService createPersonDbService() {
        return null;
    }
}
