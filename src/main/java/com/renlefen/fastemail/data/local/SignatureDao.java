/*
 * Declares the one insert operation for stored account signatures.
 */
package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.data.entity.LoginInfo;

public interface SignatureDao {
  long insertSignature(LoginInfo loginInfo);
}
