// Stand-in for the helper factory janet-http's annotation processor would generate (no processor
// runs in this build): the action helpers the project keeps by hand, one per @HttpAction class.
package io.janet;

import de.ixnora.mifare.service.janet.ConsumerRequestConverter;
import de.ixnora.mifare.service.janet.VerifyKeyRequest;
import firmware.request.ArchiveListInterceptor;
import firmware.request.AuthorizationInterceptor;
import firmware.request.FileDownloadRequest;
import firmware.request.FirmwareArchivesRequest;
import firmware.request.FirmwareListInterceptor;
import firmware.request.FirmwareVersionsRequest;
import firmware.request.FirmwaresRequest;
import firmware.request.PTagsRequest;
import firmware.request.PtagListInterceptor;
import firmware.request.SimpleGetInterceptor;
import firmware.request.VTagsRequest;
import firmware.request.VersionListInterceptor;
import firmware.request.VtagListInterceptor;

final class HttpActionHelperFactory {
    private HttpActionHelperFactory() {
    }

    static HttpActionService.ActionHelper<?> helperFor(Class<?> actionClass) {
        AuthorizationInterceptor authorization = new AuthorizationInterceptor();
        if (actionClass == FirmwaresRequest.class) return new FirmwareListInterceptor(authorization);
        if (actionClass == FirmwareArchivesRequest.class) return new ArchiveListInterceptor(authorization);
        if (actionClass == FirmwareVersionsRequest.class) return new VersionListInterceptor(authorization);
        if (actionClass == VTagsRequest.class) return new VtagListInterceptor(authorization);
        if (actionClass == PTagsRequest.class) return new PtagListInterceptor(authorization);
        if (actionClass == FileDownloadRequest.class) return new SimpleGetInterceptor();
        if (actionClass == VerifyKeyRequest.class) return new ConsumerRequestConverter();
        return null;
    }
}
