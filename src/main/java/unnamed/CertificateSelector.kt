/*
 * Contract that maps an X509 certificate to a chosen certificate, or null.
 */
package unnamed

import java.security.cert.X509Certificate

interface CertificateSelector {
    fun select(cert: X509Certificate): X509Certificate?
}
