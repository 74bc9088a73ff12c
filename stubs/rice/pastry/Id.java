/*
 * Stand-in for the FreePastry library (rice.*), which no registry here serves: a small working
 * replacement with only the members that this project calls, written for it.
 */
package rice.pastry;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A 160-bit point on the ring.
 */
public class Id implements rice.p2p.commonapi.Id {

	private static final long serialVersionUID = 1L;

	private static final BigInteger RING_SIZE = BigInteger.ONE.shiftLeft(160);

	private final BigInteger value;

	private Id(BigInteger value) {
		this.value = value;
	}

	/**
	 * The point that the SHA-1 digest of the material names.
	 */
	public static Id hash(byte[] material) {
		try {
			return new Id(new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(material)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Distance to the other point, going round the ring the shorter way.
	 */
	public BigInteger distance(Id other) {
		BigInteger d = value.subtract(other.value).abs();
		return d.min(RING_SIZE.subtract(d));
	}

	public int compareTo(Id other) {
		return value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Id && ((Id) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		String hex = String.format("%040x", value);
		return "<0x" + hex.substring(0, 6) + "..>";
	}
}
