// Stand-in for the Kotlin reflection library: modality and visibility as class metadata stores them.
package metadata

enum class ProtoModality { FINAL, OPEN, ABSTRACT, SEALED }

enum class ProtoVisibility { INTERNAL, PRIVATE, PROTECTED, PUBLIC, PRIVATE_TO_THIS, LOCAL }
