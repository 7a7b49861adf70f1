/*
 * Refuses calls to any host the provider marks as verified unless that host's certificate carries
 * the signed-certificate-timestamps extension; other hosts pass through unchecked. It reads the
 * first peer certificate of the connection's handshake, and when the check fails it throws an SSL
 * exception instead of proceeding.
 */
package velrato.android.networking.factory.interceptor

import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.Interceptor
import okhttp3.Response
import velrato.android.common.data.api.CertificateTransparencyProvider

/**
 * Refuses a connection to a host that the provider names unless its certificate carries the signed
 * certificate timestamps of certificate transparency logs.
 */
class CertificateTransparencyInterceptor(
    private val certificateTransparencyProvider: CertificateTransparencyProvider
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val host = chain.request().url.host
        if (certificateTransparencyProvider.isVerifiedHost(host)) {
            // A missing connection, handshake or certificate, or a first certificate that is not
            // X.509, leaves this null, so the check below refuses the call.
            val certificate = chain.connection()?.handshake()?.peerCertificates?.firstOrNull() as? X509Certificate
            if (certificate?.getExtensionValue(SIGNED_CERTIFICATE_TIMESTAMPS_OID) == null) {
                throw SSLPeerUnverifiedException("No certificate transparency proof for $host")
            }
        }
        return chain.proceed(chain.request())
    }

    private companion object {
        const val SIGNED_CERTIFICATE_TIMESTAMPS_OID = "1.3.6.1.4.1.11129.2.4.2"
    }
}
