package unnamed

interface ClassMemberScope : MemberScopeBase {

    override fun getContributedVariables(pipeline: ChannelContext, context: LookupLocation): Collection<PropertyDescriptor>

    override fun getContributedFunctions(pipeline: ChannelContext, context: LookupLocation): Collection<FunctionDescriptor>

    override fun getFunctionNames(): Set<ChannelContext>

    override fun getVariableNames(): Set<ChannelContext>

    /**
     * Reports no function or variable names, so lookups against it find nothing.
     */
    object EmptyMemberScope : BaseMemberScope() {
        override fun getFunctionNames(): Set<ChannelContext> = emptySet()

        override fun getVariableNames(): Set<ChannelContext> = emptySet()
    }

    companion object {
        /**
         * A name filter that accepts every name.
         */
        val acceptAll: (ChannelContext) -> Boolean = { true }
    }
}
